/*
 * One piece of a chunked upload: the chunk's bytes as a multipart part, the whole file's md5 that
 * ties the chunks together, and the chunk's position and the total count. Lombok generates the
 * accessors and both constructors.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

import org.springframework.web.multipart.MultipartFile;

@ApiModel("分片上传请求对象")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileUploadChunkRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty(value = "分片文件")
    private MultipartFile file;

    @ApiModelProperty(value = "文件MD5值")
    private String fileMd5;

    @ApiModelProperty(value = "分片序号（第几片）")
    private Integer chunk;

    @ApiModelProperty(value = "分片总数")
    private Integer chunks;

}

/*
 * Request body that asks whether one chunk of an upload, identified by the file's MD5 and the
 * chunk's number, already exists.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@ApiModel("分片上传是否存在请求对象")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileUploadChunkCheckRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty(value = "文件MD5值")
    private String fileMd5;

    /**
     * Boxed Integer, so it is null when the client leaves it out.
     */
    @ApiModelProperty(value = "分片序号（第几片）")
    private Integer chunk;

}

/*
 * Names the chunked upload to merge by the whole file's md5. It also gives the stored base name,
 * the extension without its dot, and the display name. Lombok generates the accessors and both
 * constructors.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@ApiModel("分片合并请求对象")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileUploadChunkMergeRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty(value = "文件MD5值")
    private String fileMd5;

    @ApiModelProperty(value = "保存文件名（不含扩展名）")
    private String fileName;

    @ApiModelProperty(value = "扩展名 （不要“.”）")
    private String extension;

    @ApiModelProperty(value = "文件名称（显示名称）")
    private String name;

}

/*
 * A single-request upload: the multipart file, the md5 the caller computed over its bytes, and the
 * display name. The example builds it with a part named file and the file name without its
 * extension.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

import org.springframework.web.multipart.MultipartFile;

@ApiModel("单文件上传请求对象")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileUploadRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty(value = "文件")
    private MultipartFile file;

    @ApiModelProperty(value = "文件MD5值")
    private String fileMd5;

    @ApiModelProperty(value = "文件名称（显示名称）")
    private String name;

}

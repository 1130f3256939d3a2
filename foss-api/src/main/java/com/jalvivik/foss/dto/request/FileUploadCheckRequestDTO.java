/*
 * Carries only a file's md5 hex digest. The example sends it to checkMd5Object to get back the
 * stored file with that digest. Lombok generates the accessors and both constructors.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@ApiModel("文件是否存在请求对象")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FileUploadCheckRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty(value = "文件MD5值")
    private String fileMd5;

}

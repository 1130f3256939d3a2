/*
 * Request body for makeFile, naming a stored file by id and the kind of processing to run on it.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("文件对象加工请求对象")
public class FileObjectMakeRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty("文件对象id")
    private Long fileObjectId;

    /**
     * Because the type is a primitive int, a missing value arrives as 0 and cannot be told apart
     * from an explicit 0.
     */
    @ApiModelProperty("加工类型")
    private int makeFile;

}

/*
 * Request body for submitSave: a single FileObject to save, plus the processing type to apply to
 * it.
 */
package com.jalvivik.foss.dto.request;

import com.jalvivik.foss.entity.FileObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("文件单个对象保存请求对象")
public class FileObjectSingleSaveRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty("文件对象")
    private FileObject fileObject;

    /**
     * The same processing-type field as in the batch request; a primitive int, so it defaults to 0
     * when the field is omitted.
     */
    @ApiModelProperty("加工类型")
    private int makeFile;

}

/*
 * Request body for submitSaveBatch: several FileObjects saved in one call, with one processing
 * type shared by all of them.
 */
package com.jalvivik.foss.dto.request;

import com.jalvivik.foss.entity.FileObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("文件多对象保存请求对象")
public class FileObjectBatchSaveRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty("文件对象列表")
    private List<FileObject> fileObjects;

    /**
     * Because the type is a primitive int, a JSON body without this field deserializes to 0, not
     * null.
     */
    @ApiModelProperty("加工类型")
    private int makeFile;

}

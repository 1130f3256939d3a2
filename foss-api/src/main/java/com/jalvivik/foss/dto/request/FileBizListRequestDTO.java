/*
 * Request body for listOfBizObjects: one business object code plus several ids, so the files of
 * many records of the same kind are fetched in a single call.
 */
package com.jalvivik.foss.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals, hashCode and toString, and the no-args constructor lets JSON
 * deserialization create the object.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("文件对象列表查询请求对象（通过业务关联）")
public class FileBizListRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty("业务对象编码")
    private String bizObject;

    @ApiModelProperty("业务对象id")
    private List<Long> bizObjectIds;

}

/*
 * Request body naming one business record by its object code and id, used by delBizObjectFile and
 * listOfBizObject.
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
@ApiModel("文件对象（通过业务关联）")
public class FileBizSingleRequestDTO implements Serializable {

    private static final long serialVersionUID = 608504198037131020L;

    @ApiModelProperty("业务对象编码")
    private String bizObject;

    /**
     * Holds exactly one id; to query several records at once, use FileBizListRequestDTO.
     */
    @ApiModelProperty("业务对象ids")
    private Long bizObjectId;

}

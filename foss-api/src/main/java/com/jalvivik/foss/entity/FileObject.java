/*
 * Maps one row of the foss_file_object table to a stored file record, holding its display name,
 * type, size, MD5, thumbnails, owning business object, path and publishing data. Lombok generates
 * the accessors, and each setter returns this so calls can be chained. equals and hashCode ignore
 * the fields inherited from BaseEntity.
 */
package com.jalvivik.foss.entity;

import com.jalvivik.mscore.base.entity.BaseEntity;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * <p>
 * 文件对象
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
@TableName("foss_file_object")
@ApiModel(value="FileObject对象", description="文件对象")
public class FileObject extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "文件名称（显示名称）")
    private String name;

    /**
     * Codes step by ten, and this class rejects no value outside the listed set.
     */
    @ApiModelProperty(value = "文件类型(10：普通文件（其它）20：文档类 30：图片类 40：视频类 50：音频类)")
    private Integer type;

    @ApiModelProperty(value = "文件大小")
    private Long length;

    @ApiModelProperty(value = "扩展名 （不要“.”）")
    private String extension;

    /**
     * Expected to hold 32 characters, but nothing here checks the length.
     */
    @ApiModelProperty(value = "32位md5")
    private String md5;

    @ApiModelProperty(value = "缩略图1(96X96):相对资源目录根路径")
    private String thumbnail1;

    @ApiModelProperty(value = "缩略图2(512X512):相对资源目录根路径")
    private String thumbnail2;

    @ApiModelProperty(value = "组合缩率图，采用json封装，可按业务自定义")
    private String thumbnailOther;

    @ApiModelProperty(value = "10：存储业务20：文档业务30：流媒体服务")
    private Integer bizType;

    @ApiModelProperty(value = "业务对象名称")
    private String bizObjectName;

    @ApiModelProperty(value = "业务对象(编码）")
    private String bizObject;

    @ApiModelProperty(value = "业务对象ID")
    private Long bizObjectId;

    /**
     * The entity itself does no conversion, so callers must turn the stored relative path into the
     * absolute one sent to clients.
     */
    @ApiModelProperty(value = "原始文件地址 （全路径）持久化：相对资源目录根路径 返前端：绝对路径")
    private String fullName;

    @ApiModelProperty(value = "发布资源(采用JSON格式分装，单独约定内容)")
    private String publishInfo;

    @ApiModelProperty(value = "数据级别(10：最高（红） 20：中（黄） 30：中低（橙） 40：低（绿）)")
    private Integer dataLevel;

    /**
     * These constants give the snake_case column names of the fields above, for example
     * thumbnailOther as thumbnail_other and bizObjectId as biz_object_id. Renaming a field means
     * updating its matching constant as well.
     */
    public static final String NAME = "name";

    public static final String TYPE = "type";

    public static final String LENGTH = "length";

    public static final String EXTENSION = "extension";

    public static final String MD5 = "md5";

    public static final String THUMBNAIL1 = "thumbnail1";

    public static final String THUMBNAIL2 = "thumbnail2";

    public static final String THUMBNAIL_OTHER = "thumbnail_other";

    public static final String BIZ_TYPE = "biz_type";

    public static final String BIZ_OBJECT_NAME = "biz_object_name";

    public static final String BIZ_OBJECT = "biz_object";

    public static final String BIZ_OBJECT_ID = "biz_object_id";

    public static final String FULL_NAME = "full_name";

    public static final String PUBLISH_INFO = "publish_info";

    public static final String DATA_LEVEL = "data_level";

}

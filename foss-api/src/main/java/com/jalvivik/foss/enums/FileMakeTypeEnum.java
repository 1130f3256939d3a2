/*
 * Maps each processing kind to the int code sent in requests; getType returns that code.
 */
package com.jalvivik.foss.enums;

/**
 * 文件加工类型。0 是请求省略 makeFile 时的值，所以不作为任何加工类型。
 */
public enum FileMakeTypeEnum {
    MAKE_THUMBNAIL(10);

    private final int type;

    FileMakeTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

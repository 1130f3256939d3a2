/*
 * Gives each kind an int code, spaced by ten, that getType returns; the enum maps only from
 * constant to code.
 */
package com.jalvivik.foss.enums;

/**
 * 文件类型，与 FileObject.type 的取值一致
 */
public enum FileTypeEnum {
    OTHER(10),
    DOCUMENT(20),
    IMAGE(30),
    VIDEO(40),
    RADIO(50);

    private final int type;

    FileTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

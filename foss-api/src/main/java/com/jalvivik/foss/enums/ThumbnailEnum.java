/*
 * Each constant fixes a square bound, 96 by 96 or 512 by 512, which getWidth and getHeight return.
 */
package com.jalvivik.foss.enums;

/**
 * 缩略图尺寸，与 FileObject.thumbnail1、thumbnail2 对应
 */
public enum ThumbnailEnum {
    THUMBNAIL1(96, 96),
    THUMBNAIL2(512, 512);

    private final int width;

    private final int height;

    ThumbnailEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

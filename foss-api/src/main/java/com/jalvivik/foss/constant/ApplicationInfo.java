/*
 * Holds the service id that both Feign clients use to resolve the file storage service by name.
 */
package com.jalvivik.foss.constant;

public class ApplicationInfo {

    /**
     * 服务名
     */
    public static final String JALVIVIK_SERVICE_NAME = "JALVIVIK-FOSS";

    /**
     * 服务对外接口的路径前缀
     */
    public static final String JALVIVIK_BASE_PATH = "";
}

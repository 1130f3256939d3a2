/*
 * Thin wrappers over commons-lang3, where blank means null, empty or only whitespace.
 */
package com.jalvivik.mscore.util;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }
}

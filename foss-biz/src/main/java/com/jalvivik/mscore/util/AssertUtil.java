package com.jalvivik.mscore.util;

import com.jalvivik.mscore.exception.BizException;

/**
 * Request checks that fail with a BizException carrying the given message.
 */
public class AssertUtil {

    /**
     * Only null fails, so an empty string or an empty collection passes.
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new BizException(message);
        }
    }

    /**
     * A null number is not greater than zero either.
     */
    public static void gtZero(Number number, String message) {
        // longValue truncates, so 0.5 counts as zero and fails.
        if (number == null || number.longValue() <= 0) {
            throw new BizException(message);
        }
    }
}

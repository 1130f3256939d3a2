package com.jalvivik.mscore.exception;

/**
 * A business rule was broken; its message is what the caller is told.
 */
public class BizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * No cause is kept; only the message reaches the caller.
     */
    public BizException(String message) {
        super(message);
    }
}

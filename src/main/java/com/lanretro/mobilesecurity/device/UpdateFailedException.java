package com.lanretro.mobilesecurity.device;

/**
 * UpdateFailedException is thrown when updating an item fails.
 * 
 */
public final class UpdateFailedException extends RuntimeException {
    /**
     * The message may be null; it comes from the session's error message.
     */
    public UpdateFailedException(String msg) {
        super(msg);
    }

    public UpdateFailedException(Throwable trbl) {
        super(trbl);
    }
}

package com.lanretro.mobilesecurity.device;

/**
 * UpdateException is thrown when live update encounters an error.
 * 
 */
public final class UpdateException extends Exception {
    /**
     * Thrown when the app's own package information cannot be read.
     */
    public UpdateException(String msg) {
        super(msg);
    }

}

package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * Encrypted content couldn't be decrypted.
 */
public class DecryptionException extends CorruptedDataException {

    public DecryptionException(String message) {
        super(message);
    }

    public DecryptionException(String message, Throwable t) {
        super(message, t);
    }
}

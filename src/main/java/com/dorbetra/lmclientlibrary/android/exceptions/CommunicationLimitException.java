package com.dorbetra.lmclientlibrary.android.exceptions;

/**
 * The offline time or the number of communication failures exceeds the policy's limit.
 */
public class CommunicationLimitException extends LicenseException {

    public CommunicationLimitException(String message) {
        super(message);
    }

    public CommunicationLimitException(String message, Throwable t) {
        super(message, t);
    }
}

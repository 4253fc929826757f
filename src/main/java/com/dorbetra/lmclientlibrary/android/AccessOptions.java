package com.dorbetra.lmclientlibrary.android;

/**
 * Options of an access request.
 */
public class AccessOptions {

    private final int options;

    public AccessOptions(int options) {
        this.options = options;
    }
}

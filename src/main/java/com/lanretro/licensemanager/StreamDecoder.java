package com.lanretro.licensemanager;

import java.io.InputStream;

/**
 * Stream the licence level config is read through. The config ships as an empty placeholder and
 * nothing is decoded: the bytes are handed on as they are.
 */
public final class StreamDecoder {

    public StreamDecoder() {
    }

    public InputStream decode(InputStream in) {
        return in;
    }
}

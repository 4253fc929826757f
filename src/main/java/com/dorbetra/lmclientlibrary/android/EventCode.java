package com.dorbetra.lmclientlibrary.android;

/**
 * Receives the results of a licence server operation or conversation. ClientInfo posts them on
 * its handler.
 */
public interface EventCode {

    void onError(ResultCode rc);
}

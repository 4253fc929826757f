package com.dorbetra.lmclientlibrary.android;

/**
 * Result conveying that the server answered with an unexpected HTTP status. The status is given
 * in the detail, for example "ERROR_SERVER_UNEXPECTED_HTTP_STATUS/-2000 (HTTP 404)".
 */
public final class ServerCodeResult extends MessageResult
{
    public ServerCodeResult(int httpStatus)
    {
        super(ResultCode.ERROR_SERVER_UNEXPECTED_HTTP_STATUS, "HTTP " + httpStatus);
    }
}

/*
 * Handler that reads each message's obj as an Intent and wraps it in a ScanController, together
 * with the service. The scan then runs on the shared background runner rather than on the
 * handler's thread.
 */
package com.lanretro.mobilesecurity.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanretro.mobilesecurity.common.BackgroundRunner;
import com.lanretro.mobilesecurity.malware.ScanController;

final class ServiceMessageHandler extends Handler {

    private NortonInitService service;

    ServiceMessageHandler(final NortonInitService theService) {
        service = theService;
    }

    public final void handleMessage(final Message msg) {
        // A message whose obj is not an Intent throws ClassCastException here; a null obj is
        // passed on as null.
        Intent intent = (Intent)msg.obj;
        ScanController r = new ScanController(service, intent);
        BackgroundRunner.getInstance().runAsync(r);
    }
}

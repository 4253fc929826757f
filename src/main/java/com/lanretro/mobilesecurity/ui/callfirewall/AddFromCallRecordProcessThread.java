/*
 * Marks each selected call-log entry that is neither cancelled nor in error as ready, on a
 * background thread whose start and end are reported to the owner's handler to show and then
 * dismiss the progress dialog.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

import com.lanretro.util.CodeUtils;

final class AddFromCallRecordProcessThread extends Thread {
    private AddFromCallRecordView owner;

    AddFromCallRecordProcessThread(AddFromCallRecordView owner) {
        this.owner = owner;
    }

    public final void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsRunning", true);
        message.setData(bundle);
        owner.handler.sendMessage(message);

        owner.updateProgress(0);

        // Progress advances once per error entry and once per entry marked ready, and cancelled
        // entries count for nothing; e.g. the states cancelled, error, default give two advances
        // and one ready entry.
        for (int index = 0; index < owner.selectionStates.length; index++) {
            if (owner.selectionStates[index] == CodeUtils.STATUS_CANCELLED)
                continue;
            else if (owner.selectionStates[index] == CodeUtils.STATUS_ERROR) {
                owner.advanceProgress();
                continue;
            } else {
                owner.advanceProgress();
                owner.selectionStates[index] = CodeUtils.STATUS_READY;
            }
        }

        message = new Message();
        bundle = new Bundle();
        bundle.putBoolean("isRunning", false);
        message.setData(bundle);
        owner.handler.sendMessage(message);
    }
}

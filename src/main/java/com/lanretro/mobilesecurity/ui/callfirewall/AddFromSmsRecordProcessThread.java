/*
 * Marks each selected SMS-record entry that is neither cancelled nor in error as ready, on a
 * background thread. Before the loop it sends the owner's smsLoadedHandler an "IsRunning" true
 * message, and after it a message lacking that key, which is read as false.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

import com.lanretro.util.CodeUtils;

final class AddFromSmsRecordProcessThread extends Thread {
    private AddFromSmsRecordView owner;

    AddFromSmsRecordProcessThread(AddFromSmsRecordView owner) {
        this.owner = owner;
    }

    public final void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsRunning", true);
        message.setData(bundle);
        owner.smsLoadedHandler.sendMessage(message);

        owner.updateProgress(0);

        // Both error and ready entries advance progress, while cancelled ones are skipped; for the
        // states error, default, default the progress advances three times and two entries become
        // ready.
        for (int index = 0; index < owner.selectionStates.length; index++) {
            if (owner.selectionStates[index] == CodeUtils.STATUS_CANCELLED)
                continue;
            else if (owner.selectionStates[index] == CodeUtils.STATUS_ERROR) {
                owner.advanceProgress();
                continue;
            } else {
                /************************** Set ready ***************************/
                owner.advanceProgress();
                owner.selectionStates[index] = CodeUtils.STATUS_READY;
            }
        }

        message = new Message();
        bundle = new Bundle();
        bundle.putBoolean("isRunning", false);
        message.setData(bundle);
        owner.smsLoadedHandler.sendMessage(message);
    }
}

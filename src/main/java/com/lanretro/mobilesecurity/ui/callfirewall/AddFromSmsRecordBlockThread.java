/*
 * Resets the selected SMS-record entries to the default state on a background thread, reporting
 * start and end to the owner's smsLoadedHandler the same way the call-log threads do: "IsRunning"
 * true first, then a bundle without that key, which reads as false. Unlike the call-log version,
 * it removes nothing from the block list.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

import com.lanretro.mobilesecurity.R;
import com.lanretro.util.CodeUtils;

final class AddFromSmsRecordBlockThread extends Thread {
    private AddFromSmsRecordView owner;

    AddFromSmsRecordBlockThread(AddFromSmsRecordView owner) {
        this.owner = owner;
    }

    public final void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsRunning", true);
        message.setData(bundle);
        owner.smsLoadedHandler.sendMessage(message);

        owner.updateProgress(0);
        owner.findViewById(R.id.addblacklist_sms_list);

        for (int index = 0; index < owner.selectionStates.length; index++) {
            if (owner.selectionStates[index] == CodeUtils.STATUS_CANCELLED)
                continue;
            // Error entries advance progress only, and every other non-cancelled entry is reset.
            if (owner.selectionStates[index] == CodeUtils.STATUS_ERROR)
                owner.advanceProgress();
            else
                owner.selectionStates[index] = CodeUtils.STATUS_DEFAULT;
        }

        message = new Message();
        bundle = new Bundle();
        bundle.putBoolean("isRunning", false);
        message.setData(bundle);
        owner.smsLoadedHandler.sendMessage(message);
    }
}

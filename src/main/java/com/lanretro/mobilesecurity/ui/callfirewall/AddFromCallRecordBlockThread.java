/*
 * Resets the user's selected call-log entries to the default state and removes each one's number
 * from the block list's pending entries, on a background thread that brackets the work with two
 * messages to the owner's handler. The first message carries "IsRunning" true, so the handler
 * shows the progress dialog. The last carries only "isRunning", so the handler's read of
 * "IsRunning" finds no such key and gets false, which dismisses the dialog and redraws the list.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.util.CodeUtils;

final class AddFromCallRecordBlockThread extends Thread {
    private AddFromCallRecordView owner;

    AddFromCallRecordBlockThread(AddFromCallRecordView owner) {
        this.owner = owner;
    }

    public final void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsRunning", true);
        message.setData(bundle);
        owner.handler.sendMessage(message);

        owner.updateProgress(0);
        View view;
        ListView listview = (ListView) owner.findViewById(R.id.call_record_view);

        // Cancelled entries are skipped untouched, error entries only advance the progress, and
        // every other entry is reset and has its number removed.
        for (int index = 0; index < owner.selectionStates.length; index++) {
            if (owner.selectionStates[index] == CodeUtils.STATUS_CANCELLED)
                continue;
            if (owner.selectionStates[index] == CodeUtils.STATUS_ERROR)
                owner.advanceProgress();
            else {
                owner.selectionStates[index] = CodeUtils.STATUS_DEFAULT;
                // Asking the adapter for a new row view at this index gives this entry's number
                // text, whether or not the row is on screen.
                view = listview.getAdapter().getView(index, null, null);
                ImageView phoneImg = (ImageView) view.findViewById(R.id.call_log_icon);
                phoneImg.setImageResource(R.drawable.tel);
                TextView viewNumber = (TextView) view.findViewById(R.id.call_log_phone_number);
                String phoneNumber = CodeUtils.removeNonDigits(String.valueOf(viewNumber.getText()));

                BlockList blocker = owner.blockListManager;
                blocker.removePending(phoneNumber);
            }
        }
        message = new Message();
        bundle = new Bundle();
        bundle.putBoolean("isRunning", false);
        message.setData(bundle);
        owner.handler.sendMessage(message);
    }
}

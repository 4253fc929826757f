/*
 * Receives the progress messages of the call-log worker threads on the handler's thread: a true
 * "IsRunning" shows the owner's progress dialog, and anything else dismisses it and tells the list
 * adapter its data changed, so rows redraw with the updated selection states.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;

import com.lanretro.mobilesecurity.R;

final class AddFromCallRecordHandler extends Handler {
    private AddFromCallRecordView owner;

    AddFromCallRecordHandler(AddFromCallRecordView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.getData().getBoolean("IsRunning")) {
            owner.progressDialog.show();
        } else {
            owner.progressDialog.dismiss();
            ListView listview = (ListView) owner.findViewById(R.id.call_record_view);

            ResourceCursorAdapter adapter = (ResourceCursorAdapter) listview.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
}

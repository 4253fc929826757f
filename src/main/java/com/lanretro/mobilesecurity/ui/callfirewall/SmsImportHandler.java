/*
 * Turns the SMS import progress dialog on or off from the IsRunning flag in each message bundle.
 * When the flag is not true, it also invalidates the SMS list's adapter so the rows redraw with
 * the records' new state.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.lanretro.mobilesecurity.R;

/**
 * Refresh the main list according to the status message passed in
 */
final class SmsImportHandler extends Handler {
	private AddFromSmsRecordView view;
	
	SmsImportHandler(AddFromSmsRecordView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle b = msg.getData();
		boolean isRunning = b.getBoolean("IsRunning");
		if (isRunning) {
			view.progressDialog.show();
		}
		else {
			view.progressDialog.dismiss();
			// The cast requires this list's adapter to be a SmsRecordAdapter.
			ListView listView = (ListView)view.findViewById(R.id.addblacklist_sms_list);
			((SmsRecordAdapter) listView.getAdapter()).notifyDataSetInvalidated();
		}
	}
}

/*
 * Shows the progress dialog when the message bundle's IsRunning flag is true; otherwise dismisses
 * it and invalidates the contact list's adapter so the rows redraw from the updated selection.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.lanretro.mobilesecurity.R;

final class ContactProgressHandler extends Handler {
	private AddFromContactView view;
	
	ContactProgressHandler(AddFromContactView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Bundle b = msg.getData();
		// getBoolean returns false when the key is absent, so any message without IsRunning set to
		// true takes the dismiss path.
		boolean running = b.getBoolean("IsRunning");
		if (running) {
			view.progressDialog.show();
		}
		else {
			view.progressDialog.dismiss();
			// The cast requires this list's adapter to be a ContactListAdapter.
			ListView listView = (ListView) view.findViewById(R.id.addblacklist_cnt_list);
			((ContactListAdapter)listView.getAdapter()).notifyDataSetInvalidated();
		}
		return;
	}
}

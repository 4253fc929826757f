/*
 * Works synchronously on the calling thread, through the FirewallLogStore singleton obtained with
 * the view itself as context, and uses the view's logType and blockType to choose which logs go.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;

final class SmsRejectLogClearListener implements OnClickListener {
	private SmsRejectLogView view;
	SmsRejectLogClearListener(SmsRejectLogView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// This clears the logs before refreshing.
		FirewallLogStore store = FirewallLogStore.getInstance(view);
		store.clearLogs(view.logType, view.blockType);
		view.refreshList();
	}
}

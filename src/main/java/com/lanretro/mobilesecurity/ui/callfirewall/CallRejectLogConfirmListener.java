/*
 * Clears the stored firewall logs matching the view's logType and blockType on the calling thread,
 * then asks the view to refresh its list. The store singleton is fetched with the application
 * context.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;

final class CallRejectLogConfirmListener implements OnClickListener {
	private CallRejectLogView view;
	CallRejectLogConfirmListener(CallRejectLogView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		FirewallLogStore store = FirewallLogStore.getInstance(view.getApplicationContext());
		store.clearLogs(view.logType, view.blockType);
		view.refreshList();
	}
}

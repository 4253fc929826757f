/*
 * Asks ClearWaitingProgressBar, under request code 2, to clear logs, passing clear_type 1 with
 * log_type 1 and block_type 1 as extras. ClearTask's clearType 1 branch clears logs by log and
 * block type.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class ClearCallLogListener implements OnClickListener {
	private CallRejectLogView view;

	ClearCallLogListener(CallRejectLogView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		i.setClass(view, ClearWaitingProgressBar.class);
		i.putExtra("log_type", 1);
		i.putExtra("block_type",1);
		i.putExtra("clear_type",1);
		view.startActivityForResult(i,2);
	}
}

/*
 * Asks ClearWaitingProgressBar, under request code 2, to clear logs, passing clear_type 1 with
 * log_type 2 and block_type 3 as extras. ClearTask's clearType 1 branch clears logs by those two
 * types.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class SmsLogClearListener implements OnClickListener {
	private SmsRejectLogView view;

	SmsLogClearListener(SmsRejectLogView smsRejectLogView) {
		this.view = smsRejectLogView;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		i.setClass(view, ClearWaitingProgressBar.class);
		i.putExtra("log_type", 2);
		i.putExtra("block_type",3);
		i.putExtra("clear_type",1);
		view.startActivityForResult(i,2);
	}
}

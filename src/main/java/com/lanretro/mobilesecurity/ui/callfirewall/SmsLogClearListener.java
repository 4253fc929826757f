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
		i.putExtra("log_type", view.logType);
		i.putExtra("block_type",view.blockType);
		i.putExtra("clear_type",1);
		// The log and block types are the screen's (SMS 2 and 3, calls 1 and 1). The result
		// comes back under request code 2.
		view.startActivityForResult(i,2);
	}
}

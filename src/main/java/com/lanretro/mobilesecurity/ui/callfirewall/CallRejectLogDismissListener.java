/*
 * A dialog button listener whose onClick does nothing, so choosing it leaves the reject log and
 * its screen unchanged.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CallRejectLogDismissListener implements OnClickListener {
	private CallRejectLogView view;
	CallRejectLogDismissListener(CallRejectLogView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
}

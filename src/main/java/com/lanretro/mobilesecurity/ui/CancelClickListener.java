/*
 * Dialog button handler that dismisses the dialog it was clicked in and does nothing else, so no
 * report is submitted.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelClickListener implements OnClickListener {
	
	private ReportBugDialog reportDialog;

	CancelClickListener(ReportBugDialog dialog) {
	    reportDialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) { 
	    dialog.dismiss();
    }
	
}

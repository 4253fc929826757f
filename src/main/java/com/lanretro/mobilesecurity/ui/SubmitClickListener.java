/*
 * Positive-button handler for the roaming confirmation. It calls submitReport on the given report
 * dialog, then dismisses the confirmation dialog.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SubmitClickListener implements OnClickListener {
	
	private ReportBugDialog reportDialog;

	SubmitClickListener(ReportBugDialog dialog) {
		reportDialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.reportDialog.submitReport();
	    dialog.dismiss();
    }
	
}

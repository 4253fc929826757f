/*
 * Dialog button listener for the first-launch wizard whose onClick does nothing, so a click only
 * gets the dialog's own default handling.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class WizardNoOpClickListener implements OnClickListener {
	
	private FirstLaunchWizardScreen wizardScreen;
	
	WizardNoOpClickListener(FirstLaunchWizardScreen screen) {
		wizardScreen = screen;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
	}
	
}

/*
 * Dismiss listener that finishes the main screen activity whenever the attached dialog goes away,
 * whether by a button, back or cancel.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class MainScreenDismissListener implements OnDismissListener {
	
	private MainScreen screen;

	MainScreenDismissListener(MainScreen screen) {
		this.screen = screen;
	}

	public final void onDismiss(DialogInterface dialog) {
		this.screen.finish();
	}
	
}

/*
 * Focus listener that turns off focusable-in-touch-mode on a view once it loses focus, so a later
 * touch does not focus it again.
 */
package com.lanretro.mobilesecurity.ui;

import android.view.View;
import android.view.View.OnFocusChangeListener;

final class FocusResetListener implements OnFocusChangeListener {
	
	private MainScreen screen;
	
	FocusResetListener(MainScreen screen) {
		this.screen = screen;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
    	if(!hasFocus) 
    		v.setFocusableInTouchMode(false);
	}
	
}

/*
 * When the watched view loses focus, it is made unfocusable in touch mode.
 * PremFuncInfoScreen.onResume turns that back on and refocuses the button.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.view.View;

final class FocusResetListener implements View.OnFocusChangeListener {

    private PremFuncInfoScreen screen;

    FocusResetListener(PremFuncInfoScreen screen) {
        this.screen = screen;
    }

	@Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            v.setFocusableInTouchMode(false);
    }
}

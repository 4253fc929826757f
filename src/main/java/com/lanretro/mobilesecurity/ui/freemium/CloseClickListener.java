/*
 * Click listener that finishes the PremFuncInfoScreen it holds, closing that screen whichever view
 * was tapped.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private PremFuncInfoScreen screen;

    CloseClickListener(PremFuncInfoScreen screen) {
        this.screen = screen;
    }

	@Override
    public final void onClick(View v) {
        screen.finish();
    }
}

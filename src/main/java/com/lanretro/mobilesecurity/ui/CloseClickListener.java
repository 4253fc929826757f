/*
 * Click listener that closes the ProtectionSummaryScreen it was built with by calling finish on
 * it.
 */
package com.lanretro.mobilesecurity.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
    private ProtectionSummaryScreen screen;

    CloseClickListener(ProtectionSummaryScreen screen) {
        this.screen = screen;

    }

    public final void onClick(View view) {
        screen.finish();
    }
}

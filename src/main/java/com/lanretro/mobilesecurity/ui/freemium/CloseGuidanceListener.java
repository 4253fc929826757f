/*
 * Click listener that finishes its FreemiumGuidanceDlg, so the guidance screen closes when the
 * close button is tapped.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.view.View;

final class CloseGuidanceListener implements View.OnClickListener {
    private FreemiumGuidanceDlg activity;

    CloseGuidanceListener(FreemiumGuidanceDlg activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}

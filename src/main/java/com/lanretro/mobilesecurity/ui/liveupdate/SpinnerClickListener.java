/*
 * Lets the dropdown icon beside the frequency spinner open the spinner, by passing the icon's
 * click on to spinner.performClick.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.view.View;
import android.widget.Spinner;

final class SpinnerClickListener implements View.OnClickListener {
    private Spinner spinner;

    private LiveupdateMainUI ui;

    SpinnerClickListener(LiveupdateMainUI ui, Spinner spinner) {
        this.ui = ui;
        this.spinner = spinner;
    }

    public final void onClick(View v) {
        spinner.performClick();
    }
}

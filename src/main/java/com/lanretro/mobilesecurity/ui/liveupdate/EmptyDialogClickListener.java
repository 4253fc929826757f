/*
 * The positive-button handler for the low-space dialog in LiveupdateMainUI; it performs no action
 * of its own.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    private LiveupdateMainUI ui;

    EmptyDialogClickListener(LiveupdateMainUI ui) {
        this.ui = ui;
    }

    public final void onClick(DialogInterface dialog, int id) {

    }
}

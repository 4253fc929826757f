/*
 * Dialog button listener that finishes the owning MainScreen, whichever button was pressed;
 * MainScreen attaches it to the positive button of dialog 21.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.DialogInterface;

final class FinishDialogClickListener implements
        DialogInterface.OnClickListener {
    private MainScreen screen;

    FinishDialogClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public final void onClick(DialogInterface dialog,
                              int which) {
        this.screen.finish();
    }
}

/*
 * Key listener for ContinuePremiumDlg that consumes the search key by returning true. It returns
 * false for every other key, leaving those to the dialog's normal handling.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlockListener implements DialogInterface.OnKeyListener {

    private ContinuePremiumDlg dialog;

    KeyBlockListener(ContinuePremiumDlg dialog) {
        this.dialog = dialog;
    }

	@Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
            return true;
        return false;
    }
}

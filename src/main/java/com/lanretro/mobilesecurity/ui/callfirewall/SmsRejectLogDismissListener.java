/*
 * Click listener with an empty onClick; SmsRejectLogView.dialogListeners uses it as the No button
 * of the Clear All dialog.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;

final class SmsRejectLogDismissListener implements DialogInterface.OnClickListener {
    private SmsRejectLogView owner;

    SmsRejectLogDismissListener(SmsRejectLogView owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}

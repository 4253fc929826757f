/*
 * Dialog click listener that calls the owner's saveEntry with true and the owner itself;
 * EditBlNumberCancelListener passes false instead.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;

final class EditBlNumberConfirmListener implements DialogInterface.OnClickListener {
    private EditBlNumberView owner;

    EditBlNumberConfirmListener(EditBlNumberView owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {

        boolean checkFlag = true;
        owner.saveEntry(checkFlag, owner);
    }
}

/*
 * Dialog click listener that calls the owner's saveEntry with false and the owner itself,
 * whichever button it is attached to.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;

final class EditBlNumberCancelListener implements DialogInterface.OnClickListener {
    private EditBlNumberView owner;

    EditBlNumberCancelListener(EditBlNumberView owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {

        owner.saveEntry(false, owner);

    }
}

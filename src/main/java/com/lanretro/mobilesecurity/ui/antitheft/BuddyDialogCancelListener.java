/*
 * Cancel button of the add-buddy dialog: it closes the dialog, then finishes buddy setup for the
 * screen held by the AddBuddyClickListener that built it.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class BuddyDialogCancelListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                // The dialog is closed first; completeSetup is reached through owner.screen, so
                // owner must hold a non-null screen.
                dialog.dismiss();
                SetupTrustedBuddies.completeSetup(owner.screen);
        }

        BuddyDialogCancelListener(AddBuddyClickListener parent, ThemedAlertDialog dialog)
        {
                super();
                owner = parent;
                this.dialog = dialog;
        }

        private ThemedAlertDialog dialog;
        private AddBuddyClickListener owner;
}

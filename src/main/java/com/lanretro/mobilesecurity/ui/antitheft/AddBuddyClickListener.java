/*
 * Handles a click on the trusted-buddy setup screen. When the screen has no buddies yet, it shows
 * a dialog: OK goes on to the contact picker and cancel finishes setup. Otherwise it finishes
 * setup right away. The dialog's button listeners reach the screen through this object's screen
 * field.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.view.LayoutInflater;
import android.widget.Button;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class AddBuddyClickListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                // A null list and an empty list are treated alike; one or more buddies skips the
                // dialog entirely.
                if (screen.buddies == null || screen.buddies.size() == 0)
                {
                        android.view.View layout = LayoutInflater.from(screen).inflate(0x7f03000b, null);
                        Button okButton = (Button)layout.findViewById(0x7f090037);
                        Button cancelButton = (Button)layout.findViewById(0x7f090038);
                        okButton.setFocusableInTouchMode(true);
                        ThemedAlertDialog addBuddyDialog = new ThemedAlertDialog(screen, 0x7f080005);
                        addBuddyDialog.setCancelable(true);
                        addBuddyDialog.setView(layout);
                        // Each button listener gets this object and the dialog, so it can dismiss
                        // the dialog and reach screen.
                        okButton.setOnClickListener(new BuddyDialogOkListener(AddBuddyClickListener.this, addBuddyDialog));
                        cancelButton.setOnClickListener(new BuddyDialogCancelListener(AddBuddyClickListener.this, addBuddyDialog));
                        addBuddyDialog.show();
                } else
                {
                	SetupTrustedBuddies.completeSetup(screen);
                }
        }

        final SetupTrustedBuddies screen;

        AddBuddyClickListener(SetupTrustedBuddies setupScreen)
        {
                super();
                screen = setupScreen;
        }
}

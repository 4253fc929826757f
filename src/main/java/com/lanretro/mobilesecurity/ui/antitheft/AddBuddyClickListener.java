package com.lanretro.mobilesecurity.ui.antitheft;

import android.view.LayoutInflater;
import android.widget.Button;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class AddBuddyClickListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                if (buddies.buddies == null || buddies.buddies.size() == 0)
                {
                        android.view.View layout = LayoutInflater.from(buddies).inflate(0x7f03000b, null);
                        Button okButton = (Button)layout.findViewById(0x7f090037);
                        Button cancelButton = (Button)layout.findViewById(0x7f090038);
                        okButton.setFocusableInTouchMode(true);
                        ThemedAlertDialog addBuddyDialog = new ThemedAlertDialog(buddies, 0x7f080005);
                        addBuddyDialog.setCancelable(true);
                        addBuddyDialog.setView(layout);
                        okButton.setOnClickListener(new BuddyDialogOkListener(AddBuddyClickListener.this, addBuddyDialog));
                        cancelButton.setOnClickListener(new BuddyDialogCancelListener(AddBuddyClickListener.this, addBuddyDialog));
                        addBuddyDialog.show();
                } else
                {
                	SetupTrustedBuddies.completeSetup(buddies);
                }
        }

        final SetupTrustedBuddies buddies;

        AddBuddyClickListener(SetupTrustedBuddies setuptrustedbuddies)
        {
                super();
                buddies = setuptrustedbuddies;
        }
}

package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

/**
 * The dialog that asks for the anti-theft passcode before the settings open (main-screen entry).
 * OK is checked by PasscodeVerifyListener; cancelling clears the field (DialogCancelListener).
 */
public final class PasscodeEntryDialogFactory
{

        public PasscodeEntryDialogFactory()
        {
        }

        public static ThemedAlertDialog createBuddyNameDialog(Context ctx)
        {
                dialogContext = ctx;
                android.view.View layout = LayoutInflater.from(ctx).inflate(R.layout.passcode_entry_dialog, null);
                buddyNameInput = (EditText)layout.findViewById(R.id.passcode_entry_input);
                okButton = (Button)layout.findViewById(R.id.passcode_entry_ok);
                ThemedAlertDialog dialog = new ThemedAlertDialog(ctx, R.style.AppTheme);
                dialog.setTitle(R.string.passcode_entry_title);
                dialog.setCancelable(true);
                dialog.setView(layout);
                okButton.setOnClickListener(new PasscodeVerifyListener(dialog));
                dialog.setOnCancelListener(new DialogCancelListener());
                return dialog;
        }

        static EditText buddyNameInput;
        static Context dialogContext;
        private static Button okButton;
}

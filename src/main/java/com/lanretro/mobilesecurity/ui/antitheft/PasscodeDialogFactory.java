/*
 * Builds the passcode setup dialog: an inflated layout with passcode and confirmation fields, a
 * confirm button handled by PasscodeSubmitListener, and a cancel button that only dismisses.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

public final class PasscodeDialogFactory
{

        public PasscodeDialogFactory()
        {
        }

        /**
         * Each call overwrites the static fields, so PasscodeSubmitListener reads the fields of
         * the most recently built dialog. titleId sets the title and cancelable controls back-key
         * cancel; the dialog is returned unshown.
         */
        public static ThemedAlertDialog createDialog(Context ctx, int titleId, boolean cancelable)
        {
                android.view.View layout = LayoutInflater.from(ctx).inflate(0x7f030058, null);
                confirmButton = (Button)layout.findViewById(0x7f090148);
                cancelButton = (Button)layout.findViewById(0x7f090149);
                passcodeField = (EditText)layout.findViewById(0x7f090146);
                confirmField = (EditText)layout.findViewById(0x7f090147);
                ThemedAlertDialog dialog = new ThemedAlertDialog(ctx, 0x7f080005);
                dialog.setTitle(titleId);
                dialog.setCancelable(cancelable);
                dialog.setView(layout);
                PasscodeSubmitListener psl = new PasscodeSubmitListener(dialog);
                confirmButton.setOnClickListener(psl);
                DialogDismissListener ddl = new DialogDismissListener(dialog);
                cancelButton.setOnClickListener(ddl);
                return dialog;
        }

        /**
         * Package-visible so PasscodeSubmitListener can read and clear them.
         */
        static EditText passcodeField;
        static EditText confirmField;
        private static Button confirmButton;
        private static Button cancelButton;
}

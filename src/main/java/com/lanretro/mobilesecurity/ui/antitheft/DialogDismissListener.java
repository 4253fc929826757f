/*
 * Generic button listener that dismisses the dialog passed at construction; ConfirmDialogFactory
 * and PasscodeDialogFactory use it for their dismiss and cancel buttons.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class DialogDismissListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                dialog.dismiss();
        }

        DialogDismissListener(ThemedAlertDialog dialog)
        {
                super();
                this.dialog = dialog;
        }

        private ThemedAlertDialog dialog;
}

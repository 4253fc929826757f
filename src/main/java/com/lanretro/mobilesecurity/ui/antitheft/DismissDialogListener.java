/*
 * Click handler that dismisses the themed dialog given to its constructor whenever the view it is
 * registered on is clicked.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class DismissDialogListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                dialog.dismiss();
        }

        DismissDialogListener(ThemedAlertDialog dialog)
        {
                super();
                this.dialog = dialog;
        }

        /**
         * Set once at construction; if it is null, each click throws.
         */
        private ThemedAlertDialog dialog;
}

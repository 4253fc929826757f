/*
 * On cancel, dismisses the dialog and empties PasscodeEntryDialogFactory's shared input field, so
 * the next entry starts blank.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

final class DialogCancelListener implements android.content.DialogInterface.OnCancelListener
{

        public final void onCancel(android.content.DialogInterface dialog)
        {
                dialog.dismiss();
                PasscodeEntryDialogFactory.buddyNameInput.setText("");
        }
}

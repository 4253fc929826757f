/*
 * OK button of the add-buddy dialog: it closes the dialog, then opens the contact picker for the
 * screen held by the owning AddBuddyClickListener.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class BuddyDialogOkListener implements android.view.View.OnClickListener
{

      public final void onClick(android.view.View v)
      {
              dialog.dismiss();
              // Unlike the cancel path, setup is not completed here; the picker is opened instead.
              SetupTrustedBuddies.openContactPicker(owner.screen);
      }

      BuddyDialogOkListener(AddBuddyClickListener parent, ThemedAlertDialog dialog)
      {
              super();
              owner = parent;
              this.dialog = dialog;
      }

      private AddBuddyClickListener owner;
      private ThemedAlertDialog dialog;
}

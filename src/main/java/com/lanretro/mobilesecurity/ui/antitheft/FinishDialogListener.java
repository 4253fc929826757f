/*
 * Dialog button listener that closes the buddy contact list activity whichever button was pressed,
 * since which is never examined.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.DialogInterface;

final class FinishDialogListener implements android.content.DialogInterface.OnClickListener
{

        public final void onClick(DialogInterface dialog, int which)
        {
                list.finish();
        }

        FinishDialogListener(BuddyContactList contactList)
        {
                super();
                list = contactList;
        }

        private BuddyContactList list;
}

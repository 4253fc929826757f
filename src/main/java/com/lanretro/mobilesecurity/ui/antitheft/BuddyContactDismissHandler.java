/*
 * Handler that, on message what 1, hides the contact list's progress dialog and then calls
 * BuddyContactList.initList; other message codes are ignored.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.os.Message;

final class BuddyContactDismissHandler extends android.os.Handler
{

        public final void handleMessage(Message msg)
        {
                switch (msg.what)
                {
                case 1: // '\001'
                        // Both calls run on the looper of the thread that constructed this
                        // handler, not on the sender's thread.
                        list.progressDialog.dismiss();
                        BuddyContactList.initList(list);
                        break;
                }
        }

        BuddyContactDismissHandler(BuddyContactList contactList)
        {
                super();
                list = contactList;
        }

        private BuddyContactList list;
}

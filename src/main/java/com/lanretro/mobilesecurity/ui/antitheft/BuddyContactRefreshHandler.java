/*
 * Handler that calls BuddyContactList.showFilteredContacts for its list when it receives message
 * what 1, and ignores any other code.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.os.Message;

final class BuddyContactRefreshHandler extends android.os.Handler
{

        public final void handleMessage(Message msg)
        {
                switch (msg.what)
                {
                case 1: // '\001'
                        // This runs on the looper of the thread that constructed the handler,
                        // whichever thread sent the message.
                        BuddyContactList.showFilteredContacts(list);
                        break;
                }
        }

        BuddyContactRefreshHandler(BuddyContactList contactList)
        {
                super();
                list = contactList;
        }

        private BuddyContactList list;
}

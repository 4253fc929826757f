package com.lanretro.mobilesecurity.ui.antitheft;

/**
 * Reads the phone's contacts off the UI thread, then tells the list (message 1) to dismiss its
 * progress dialog and show them.
 */
final class BuddyLoadThread extends Thread
{

        BuddyLoadThread(BuddyContactList contactList)
        {
                super();
                list = contactList;
        }

        public final void run()
        {
                BuddyContactList.loadContacts(list);
                list.loadHandler.sendEmptyMessage(1);
        }

        private BuddyContactList list;
}

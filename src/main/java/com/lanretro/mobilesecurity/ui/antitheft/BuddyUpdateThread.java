package com.lanretro.mobilesecurity.ui.antitheft;

/**
 * Filters the contacts by the typed search text off the UI thread, then tells the list
 * (message 1) to show the filtered contacts.
 */
final class BuddyUpdateThread extends Thread
{

        BuddyUpdateThread(BuddySearchTextWatcher searchWatcher, CharSequence s)
        {
                super();
                watcher = searchWatcher;
                // the typed text is copied, since the editable changes as the user types on
                sequence = s.toString();
        }

        public final void run()
        {
                BuddyContactList.filterContacts(watcher.list, sequence);
                watcher.list.filterHandler.sendEmptyMessage(1);
        }

        private BuddySearchTextWatcher watcher;
        private CharSequence sequence;
}

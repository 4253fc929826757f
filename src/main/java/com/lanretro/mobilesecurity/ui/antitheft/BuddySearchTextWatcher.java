/*
 * Reacts to each change in the buddy search text by queuing a BuddyUpdateThread, built from this
 * watcher and the new text, on a background executor. Only onTextChanged does any work.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class BuddySearchTextWatcher implements TextWatcher
{

        public final void afterTextChanged(Editable s)
        {
        }

        public final void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count)
        {
                BuddyUpdateThread t = new BuddyUpdateThread(BuddySearchTextWatcher.this, s);
                searchExecutor.execute(t);
        }

        final BuddyContactList list;
        /**
         * Static, so every watcher shares one worker thread; queued updates run one at a time, in
         * the order the text changed.
         */
        private static final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

        BuddySearchTextWatcher(BuddyContactList contactList)
        {
                super();
                list = contactList;
        }
}

package com.lanretro.mobilesecurity.ui.antitheft;

import android.text.Editable;
import android.text.TextWatcher;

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
                t.start();
        }

        final BuddyContactList list;

        BuddySearchTextWatcher(BuddyContactList buddycontactlist)
        {
                super();
                list = buddycontactlist;
        }
}

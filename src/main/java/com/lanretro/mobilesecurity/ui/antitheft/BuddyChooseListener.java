/*
 * Returns the contact list's buddies to the activity that started it, under the extra key "Chosen
 * Buddies", then closes the list.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

final class BuddyChooseListener implements android.view.View.OnClickListener
{

        BuddyChooseListener(BuddyContactList contactList)
        {
                super();
                list = contactList;
        }

        public final void onClick(android.view.View v)
        {
        	 Intent returnIntent = new Intent();
             returnIntent.putExtra("Chosen Buddies", list.buddies);
             // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the caller
             // has to test for 1.
             list.setResult(1, returnIntent);
             list.finish();
        }

        private BuddyContactList list;
}

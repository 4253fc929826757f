package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.BuddyStorage;

/**
 * Stores the buddies as shown, checked and unchecked, and closes the screen.
 */
final class SaveBuddiesListener implements android.view.View.OnClickListener
{

        SaveBuddiesListener(BuddySettings settings)
        {
                this.settings = settings;
        }

        public final void onClick(android.view.View v)
        {
                BuddyStorage.saveBuddies(settings, settings.buddies);
                settings.finish();
        }

        private BuddySettings settings;
}

package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

/**
 * Opens the contact picker with the current buddies; the chosen ones come back to
 * BuddySettings.onActivityResult.
 */
final class PickBuddiesListener implements android.view.View.OnClickListener
{

        PickBuddiesListener(BuddySettings settings)
        {
                this.settings = settings;
        }

        public final void onClick(android.view.View v)
        {
                Intent intent = new Intent(settings, BuddyContactList.class);
                intent.putExtra("Current Buddies", settings.buddies);
                settings.startActivityForResult(intent, 1);
        }

        private BuddySettings settings;
}

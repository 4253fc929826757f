/*
 * Click listener that ends buddy setup unconditionally, passing its screen to
 * SetupTrustedBuddies.completeSetup whatever the buddy count.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

final class BuddiesClickListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                SetupTrustedBuddies.completeSetup(screen);
        }

        BuddiesClickListener(SetupTrustedBuddies setupScreen)
        {
                super();
                screen = setupScreen;
        }

        private SetupTrustedBuddies screen;
}

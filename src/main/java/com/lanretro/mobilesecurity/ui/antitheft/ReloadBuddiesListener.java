/*
 * Reopens the contact picker for the setup screen on every click, without the dialog
 * AddBuddyClickListener shows when no buddies exist.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

final class ReloadBuddiesListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
        	SetupTrustedBuddies.openContactPicker(screen);
        }

        ReloadBuddiesListener(SetupTrustedBuddies setupScreen)
        {
                super();
                screen = setupScreen;
        }

        private SetupTrustedBuddies screen;
}

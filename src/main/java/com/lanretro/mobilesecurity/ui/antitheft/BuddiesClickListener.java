package com.lanretro.mobilesecurity.ui.antitheft;

final class BuddiesClickListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                SetupTrustedBuddies.completeSetup(buddies);
        }

        BuddiesClickListener(SetupTrustedBuddies setuptrustedbuddies)
        {
                super();
                buddies = setuptrustedbuddies;
        }

        private SetupTrustedBuddies buddies;
}

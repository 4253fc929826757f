package com.lanretro.mobilesecurity.ui.antitheft;

final class ReloadBuddiesListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
        	SetupTrustedBuddies.openContactPicker(buddies);
        }

        ReloadBuddiesListener(SetupTrustedBuddies setuptrustedbuddies)
        {
                super();
                buddies = setuptrustedbuddies;
        }

        private SetupTrustedBuddies buddies;
}

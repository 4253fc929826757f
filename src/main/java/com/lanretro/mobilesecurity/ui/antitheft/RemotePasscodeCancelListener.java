/*
 * Click listener whose only action is calling savePasscode on the RemotePasscodeSet passed at
 * construction.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.view.View;

final class RemotePasscodeCancelListener implements android.view.View.OnClickListener
{

        public final void onClick(View src)
        {
                set.savePasscode();
        }
        
        RemotePasscodeCancelListener(RemotePasscodeSet remotePasscodeSet)
        {
                super();
                set = remotePasscodeSet;
        }

        private RemotePasscodeSet set;
}

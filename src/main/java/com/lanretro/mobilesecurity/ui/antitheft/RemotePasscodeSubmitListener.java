/*
 * Click listener whose only action is calling clearSettings on the RemotePasscodeSet passed at
 * construction.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.view.View;

final class RemotePasscodeSubmitListener implements android.view.View.OnClickListener
{

        public final void onClick(View src)
        {
                set.clearSettings();
        }
        
        RemotePasscodeSubmitListener(RemotePasscodeSet remotePasscodeSet)
        {
                super();
                set = remotePasscodeSet;
        }

        private RemotePasscodeSet set;
}

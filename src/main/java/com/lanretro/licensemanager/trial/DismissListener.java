/*
 * Click handler that cancels the Dialog stored as the clicked view's tag; TrialLicense sets that
 * tag on its button before attaching this listener.
 */
package com.lanretro.licensemanager.trial;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissListener implements OnClickListener
{
    private TrialLicense trial;

    DismissListener(TrialLicense trial)
    {
        this.trial = trial;
    }

    public void onClick(View v)
    {
        Dialog dialog = (Dialog)v.getTag();
        dialog.cancel();
    }
}

/*
 * Content observer that opens the upgrade guide dialog on a change while four conditions hold: the
 * licence agreement is accepted, the product level is not 3, unknown sources are allowed and the
 * manager's started flag is set.
 */
package com.lanretro.mobilesecurity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.liveupdate.UpgradeGuideDialog;

/*
 * Watches for content changes and pops up the upgrade guide dialog once
 * unknown sources are allowed while an update has been started.
 */
final class UpgradeGuideObserver extends ContentObserver {

    private LiveUpdateManager liveUpdate;
    private Context context;

    UpgradeGuideObserver(LiveUpdateManager liveUpdate, Handler handler,
            Context context) {
        super(null);
        this.liveUpdate = liveUpdate;
        this.context = context;
    }

    @Override
    public final void onChange(boolean pSelfChange) {
        super.onChange(pSelfChange);
        // Level 3 is the same value the update session checks when it skips products by licence.
        int productLevel = LicenseSettings.getLevelFor(this.context, 0);
        if (EulaAgreement.isAccepted(this.context) 
                && productLevel != 3
                && this.liveUpdate.isUnknownSourcesAllowed(this.context) 
                && this.liveUpdate.started) {
            Intent intent = new Intent(this.context, UpgradeGuideDialog.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(this.context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.context.startActivity(intent);
        }
    }
}

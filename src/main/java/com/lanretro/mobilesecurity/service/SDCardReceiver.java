/*
 * Reacts to external storage being mounted or unmounted, but only while the license is activated
 * and the level for index 0 is not 3. A mount sends a scan request to the init service with MST_ID
 * 4; an unmount passes level 3 to NotificationController.updateLevel.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

public class SDCardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The license and level checks run before the intent is checked for null, so an inactive
        // license or level 3 returns early either way.
        int level0 = LicenseSettings.getLevelFor(context, 0);
        if (level0 == 3 || !LicenseSettings.isActivated(context)) {
            return;
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            // setClass makes the intent explicit, so it reaches that service whatever intent
            // filters exist for the action.
            Intent service = new Intent("com.lanretro.mobilesecurity.malwarescan.scan");
            service.setClass(context, NortonInitService.class);
            service.putExtra("MST_ID", 4);
            context.startService(service);
        }
        else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            NotificationController.getInstance().updateLevel(context, 3);
        }
    }
}

/*
 * Opens AntiTheftMain with the received broadcast's action; FLAG_ACTIVITY_NEW_TASK is required
 * because a receiver's context has no activity task to start in.
 */
package com.lanretro.mobilesecurity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.ui.antitheft.AntiTheftMain;

public class PasscodeResetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(intent.getAction());
        mainIntent.setClass(context, AntiTheftMain.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(mainIntent);
	}

}

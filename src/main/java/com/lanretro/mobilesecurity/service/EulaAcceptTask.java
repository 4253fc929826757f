package com.lanretro.mobilesecurity.service;

import android.content.Context;

import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;

final class EulaAcceptTask implements Runnable {
    private AgreeEulaReceiver receiver;
    private Context context;
    
    EulaAcceptTask(AgreeEulaReceiver s, Context c){
        receiver = s;
        context = c;
    }

    @Override
    public final void run() {
        AntiPhishingManager.startWebProtection(context);
        // Start the services once the user has accepted the EULA.
        ApplicationLauncher.initServices(context.getApplicationContext());
        // Initialize the EULA time to now.
        long eulaTime = System.currentTimeMillis();
        SystemUtils.saveEulaTime(context.getApplicationContext(), eulaTime);
    }

}

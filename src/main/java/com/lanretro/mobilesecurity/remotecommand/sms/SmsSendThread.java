package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;
import android.text.TextUtils;

final class SmsSendThread extends Thread {

    private SmsNotifier owner = null;
    private Context context = null;
    private String number = null;
    private String text = null;
    private String followUpText = null;


    SmsSendThread(SmsNotifier owner, Context ctx,
                             String number, String text, String followUpText) {
        this.owner = owner;
        this.context = ctx;
        this.number = number;
        this.text = text;
        this.followUpText = followUpText;
    }

    @Override
    public void run() {
        
        try {
            SmsNotifier.sendSms(context, number, text);
            
            if (!TextUtils.isEmpty(followUpText)) {
                Thread.sleep(1000);
                SmsNotifier.sendSms(context, number, followUpText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

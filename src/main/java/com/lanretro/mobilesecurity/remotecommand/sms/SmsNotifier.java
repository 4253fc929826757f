package com.lanretro.mobilesecurity.remotecommand.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.lanretro.mobilesecurity.R;

import java.util.ArrayList;

public final class SmsNotifier extends NotifierBase {
    
    private static SmsNotifier instance = null;
    
    public static SmsNotifier getInstance() {
        if (null == instance) {
            instance = new SmsNotifier();
        }
        return instance;
    }

    public static void sendNotification(Context ctx, 
            String phone, int code) {        
        String s="";
        try {
            switch (code) {
            case 1:
                s += ctx.getString(R.string.toggle_on);
                break;
            case 2:
                s += ctx.getString(R.string.toggle_off);
                break;
            default:
                break;
            }

            SmsNotifier.sendSms(ctx, phone, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCodedNotification(Context ctx, String phone,
            int codeType, int code) 
    {
        String s="";
        try {
            switch (code) {
            case 1:
                if (codeType == 4) {
                    s += ctx.getString(R.string.asd_lock_wipe_code);
                } else if (codeType == 5) {
                    s += ctx.getString(R.string.asd_lock_locked);
                }
                break;
            case 2:
                if (codeType == 4) {
                    s += ctx.getString(R.string.asd_lock_wipe_code_other);
                } else if (codeType == 5) {
                    s += ctx.getString(R.string.asd_lock_locked_other);
                }
                break;
            default:
                break;
            }

            SmsNotifier.sendSms(ctx, phone, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean sendSms(Context ctx, String phone, String content) {
        SmsManager sm = SmsManager.getDefault();
        Intent action = new Intent();
        action.setAction("com.lanretro.malware.null_action");
        PendingIntent pi = 
            PendingIntent.getActivity(ctx,0, action, PendingIntent.FLAG_UPDATE_CURRENT);
        ArrayList<String> content_vec;
        
        content_vec= sm.divideMessage(content);
        
        int len = content_vec.size();
        if(len ==1)
        {
            sm.sendTextMessage(phone, null, content, pi, pi);
            return false;
        }
        else if(len >1 )
        {
            ArrayList<PendingIntent> pi_vec = new ArrayList<PendingIntent>(len);
            for(int i=0;i<content_vec.size();i++)
            {
                pi_vec.add(pi);
            }
            sm.sendMultipartTextMessage(phone, null, content_vec, pi_vec, pi_vec);
            return false;
        }
        else return false;
    }

    public void sendDelayedSms(Context ctx, String phone, int codeType,
            String code, String code_other) 
    {
        String s="";
        try {
            switch (codeType) {
            case 0:
                break;
            case 1:
                s = code;
                break;
            case 2:
                s += ctx.getString(R.string.reply_found);
                break;
            case 3:
                s += ctx.getString(R.string.reply_found_other);
                break;
            case 4:
                s += ctx.getString(R.string.reply_not_found);
                break;
            default:
                break;
            }
            SmsSendThread sst = new SmsSendThread(this, ctx, 
                                                      phone, s, code_other);
            sst.start();
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

}

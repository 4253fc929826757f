package com.lanretro.mobilesecurity.remotecommand;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.common.Constants;
import com.lanretro.mobilesecurity.remotecommand.sms.SmsNotifier;
import com.lanretro.mobilesecurity.service.RemoteCommand;

import java.util.HashMap;
import java.util.Map;

public final class CommandDispatcher {
    private static Map handlers = new HashMap();
    
    public static void dispatch(Context ctx, RemoteCommand command) {

        // this code is answered with a notification instead of being dispatched
        if (command.getCode() == -2122219135) {
            if (command.getSubType() > 0) {
                SmsNotifier.getInstance();
                SmsNotifier.sendNotification(ctx,
                            command.getSender(), Constants.typeOne);
            }
            return;
        }                
        
        Log.d("RemoteCommand",
              String.format("%d", command.getSubType()));       

        CommandHandler h = (CommandHandler) handlers.get(command.getCode());
        if (h == null) {
            Log.d("RemoteCommand",
                  String.format("command type(%d) is not supported", 
                          command.getCode()));
        } else {
            h.handle(ctx, command);
        }       

    }
    
    public static void register(CommandHandler h, int[] codes) {
        if (h == null) {
            return;
        }
        for (int c : codes) {
            handlers.put(c, h);
        }
    }

}

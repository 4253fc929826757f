package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;

import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.service.RemoteCommand;

public final class LocateCommandParser extends CommandParser {
    
    public  LocateCommandParser() {
        prefix = "locate "; //$NON-NLS$
    }
    
    @Override
    public RemoteCommand parse(Context ctx, String input) {
            
            if (!TabletDetector.getInstance().isFlagSet(1)) {
                return null;
            }
            
            if (input == null 
                    || input.length() <= prefix.length()
                    || !input.substring(
                            0, 
                            prefix.length()).equalsIgnoreCase(prefix)) 
            {
                return null;
            }
            RemoteCommand command = new RemoteCommand();
            command.setEnabled(true);
            command.setSubType((byte) 1);
            command.setCode(30);

            String pwd = input.substring(prefix.length());
            if (pwd.indexOf(" ") != -1) {
                // input error: the payload must not contain spaces
                return null;
            }

            command.setPayload(pwd.getBytes());

            return command;
        }
}

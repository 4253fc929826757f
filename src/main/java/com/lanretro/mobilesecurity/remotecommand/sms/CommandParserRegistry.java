package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.service.RemoteCommand;

import java.security.MessageDigest;
import java.util.LinkedList;

public final class CommandParserRegistry {
    
    private static CommandParserRegistry instance = null;
    
    private LinkedList parsers = null;
    
    public static CommandParserRegistry getInstance() {
        synchronized(CommandParserRegistry.class) {
            if (null == instance) {
                instance = new CommandParserRegistry();
            }
            return instance;
        }
    }
    
    private CommandParserRegistry() {
        if (null == parsers) {
            parsers = new LinkedList();
        }
        
        CommandParser p = new LockCommandParser();
        Log.d("remotecommand", "register plain lock command parser");
        addParser(p);
        
        p = new WipeCommandParser();
        Log.d("remotecommand", "register plain wipe command parser");
        addParser(p);

        p = new EncryptedCommandParser();
        Log.d("remotecommand", "register encrypted command parser");
        addParser(p);
        
        p = new UnlockCommandParser();
        Log.d("remotecommand", "register plain unlock command parser");
        addParser(p);

        p = new RsaKeyCommandParser();
        Log.d("remotecommand", "register RSA key command parser");
        addParser(p);
        
        p = new LocateCommandParser();
        Log.d("remotecommand", "register plain locate command parser");
        addParser(p);
    }
    
    private void addParser(CommandParser p) {
        if (null != p) {
            parsers.add(p);
        }
    }

    public RemoteCommand parse(Context ctx, String input) {
        if (null == parsers) {
            return null;
        }
        
        RemoteCommand command = null;
        for (CommandParser p : (LinkedList<CommandParser>) parsers) {
            command = p.parse(ctx, input);
            if (null != command) {
                Log.d("remotecommand", "parse command successfully.");
                break;
            }
        }
        
        return command;
    }    
    
    public static boolean verifyCode(String code, String otp) 
    {
        int start = 0;
        while (start < code.length() 
                && !Character.isDigit(code.charAt(start))) 
        {
            start++;
        }
        
        try {
            String validData = code.substring(start);
            int validLen = validData.length();
            if (validLen < 8) {
                for (int i = 0; i < 8 - validLen; i++) {
                    validData = "0" + validData;
                }
            } else {
                validData = code.substring(start).substring(validLen-8);
            }

            MessageDigest dig = MessageDigest.getInstance("SHA-1");
            dig.update(validData.getBytes("utf-8"));
            byte[] hash = dig.digest();
            byte[] trucated = new byte[8];

            System.arraycopy(hash, 0, trucated, 0, 8);

            return otp.equals(new String(trucated));
        } catch (Exception e) {
        }
        
        return false;
    }
    
    public static final int getCommandCode(Context ctx, String input) {
        int code;

        input = input.trim();

        int len = input.length();
        if (len < 4) {
            code = -1;
        } else {
            byte[] bs = input.getBytes();
            if (input.substring(0, 4).equalsIgnoreCase("wipe")) {
                if (len >= 5 && bs[4] == ' ')
                    code = 4;
                else
                    code = -1;
            } else if (input.substring(0, 4).equalsIgnoreCase("lock")) {
                if (len >= 5 && bs[4] == ' ')
                    code = 5;
                else
                    code = -1;
            } else if (input.length() >= 6
                    && input.substring(0, 6).equalsIgnoreCase("unlock")) {
                if (len >= 7 && bs[6] == ' ')
                    code = 6;
                else
                    code = -1;
            } else if (input.length() >= 6
                    && input.substring(0, 6).equalsIgnoreCase("locate")) {
                if (len >= 7 && bs[6] == ' ')
                    code = 30;
                else
                    code = -1;
            } else
                code = -1;
        }

        return code;
    }    
}

package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.Base64Decoder;
import com.lanretro.mobilesecurity.common.ChecksumUtil;
import com.lanretro.mobilesecurity.service.RemoteCommand;

import java.math.BigInteger;

public final class RsaKeyCommandParser extends CommandParser {
    
    public RsaKeyCommandParser() {
        prefix = "SYM-"; //$NON-NLS$
    }
    
    @Override
    public RemoteCommand parse(Context ctx, String text) {
        if (text == null || text.length() <= prefix.length() + 2
                || !text.substring(0, prefix.length()).equalsIgnoreCase(prefix))
            return null;
        
        RemoteCommand rc = new RemoteCommand();
        
        byte subType;
        
        if (text.getBytes()[5] == '0')
            subType = 0;
        else
            subType = 1;
        
        rc.setEnabled(true);
        rc.setSubType(subType);
        rc.setCode(268435457);
        
        String traceLog = ctx.getString(R.string.app_name);
        if (RsaKeyLoader.loadRsaKey(ctx) != null) {
            // a key is already stored; it is kept
            ActivityLog.logInfoText(ctx, traceLog, 
                    ctx.getString(R.string.rcv_key_success));
            return rc;
        }
        
        try {
            byte[] key = Base64Decoder.decode(text.substring(6));
            
            byte check = ChecksumUtil.computeChecksum(key, 1, key.length - 1);
            if (check == key[0]) {
                byte s1 = key[1];
                byte[] k1 = new byte[s1];
                byte[] k2 = new byte[key.length - s1 - 2];
                
                System.arraycopy(key, 2, k1, 0, s1);
                System.arraycopy(key, 2 + s1, k2, 0, key.length - s1 - 2);
                
                BigInteger modulus = new BigInteger(k1);
                BigInteger exponent = new BigInteger(k2);
                
                //save this rsa key into preference.
                SharedPreferences sp = ctx.getSharedPreferences(
                        "encryption_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("rsa_key_modulus", modulus.toString());
                editor.commit();
                
                sp = ctx.getSharedPreferences("encryption_config",
                        Context.MODE_PRIVATE);
                editor = sp.edit();
                editor.putString("rsa_key_exponent", exponent.toString());
                editor.commit();
                ActivityLog.logInfoText(ctx, traceLog, 
                        ctx.getString(R.string.rcv_key_success));
                
                return rc;
            } else {
                Log.i("remotecommand", "crc for rsa key failed");   
                ActivityLog.logInfoText(ctx, traceLog, 
                        ctx.getString(R.string.rcv_key_failed));
                return rc;
            }
        } catch (Exception e) {
            Log.i("remotecommand", "crc for rsa key exception");              
            ActivityLog.logInfoText(ctx, traceLog, 
                    ctx.getString(R.string.rcv_key_failed));
            return rc;
        }
    }

}

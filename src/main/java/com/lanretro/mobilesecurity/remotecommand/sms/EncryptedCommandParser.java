package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.common.Base64Decoder;
import com.lanretro.mobilesecurity.common.ChecksumUtil;
import com.lanretro.mobilesecurity.service.RemoteCommand;

import java.security.Key;

public final class EncryptedCommandParser extends CommandParser {
    private final int keyBytes = 8 * 8;
    private final int prefixSize = 2;
    
    private final int idSize = 8;
    private final int nonceSize = 8;
    // length, crc, nonce, 2-byte code, id
    private final int headerSize = 1 + 1 + nonceSize + 2 + idSize;

    public EncryptedCommandParser() {
        prefix = "SYM+"; //$NON-NLS$
    }

    @Override
    public RemoteCommand parse(Context ctx, String text) {
        if (text == null
                || text.length() <= prefix.length() + prefixSize
                || !text.substring(0, prefix.length()).equalsIgnoreCase(prefix))
            return null;
        
        Log.d("RemoteCommand", "get operator command format");
        
        RemoteCommand rc = new RemoteCommand();
                
        String t = text.substring(prefix.length() + prefixSize);
        Log.d("RemoteCommand", "plain content:" + t);
        
        byte[] output = null;
        Key key = null;
        key = RsaKeyLoader.loadRsaKey(ctx);
        if (key == null) {
            Log.d("RemoteCommand", "invalid public key");
        } else {
            byte[] input = decode(t);
            if (input == null) {
                return null;
            }
            byte[] enc = null;            
            if (input.length > keyBytes) {                
                Log.d("RemoteCommand", "parse long encrypted command.");
                
                byte[] key1Data = new byte[keyBytes];
                byte[] key2Data = new byte[input.length - keyBytes];
                System.arraycopy(input, 0, key1Data, 0, keyBytes);
                System.arraycopy(input, keyBytes, key2Data,
                        0, input.length - keyBytes);
                
                byte[] temp =  CryptoUtil.encryptRsa(key1Data, key);
                enc = new byte[temp.length + key2Data.length];
                System.arraycopy(temp, 0, enc, 0, temp.length);
                System.arraycopy(key2Data, 0, enc, temp.length, key2Data.length);
               
            } else {                 
                enc = CryptoUtil.encryptRsa(input, key);
            }
            
            output = enc;          
        }
        
        if (text.charAt(5) == '0') {
            rc.setSubType((byte)0x00);
        } else {
            rc.setSubType((byte)0x01);
        }
        rc.setType((byte)text.charAt(4));
        rc.setEnabled(false);        
                
        if (output == null) {
            return null;
        }
        int len = output[0];
        if (len < headerSize) {
            Log.d("RemoteCommand", "invalid length");
            return null;
        }
        
        byte crc = output[1];
        if (ChecksumUtil.computeChecksum(output, 2, len - 2) != crc) {
            Log.d("RemoteCommand", "invalid CRC");
            return null;
        }

        byte[] t_code = new byte[2];
        byte[] t_id = new byte[8];
        byte[] payload = new byte[len - headerSize];
        System.arraycopy(output, 2 + 8, t_code, 0, 2);
        System.arraycopy(output, 2 + 10, t_id, 0, 8);
        System.arraycopy(output, headerSize, payload, 0, len - headerSize);
        
        short code = -1;
        if (t_code.length == 2) {
            code = (short)((short)t_code[0] + 256 * (short)t_code[1]);
        }
        rc.setCode(code);
        rc.setTarget((new String(t_id)));
        rc.setPayload(payload);
        
        return rc;
    }

    private static byte[] decode(String enc) {
        try {
            byte[] dec = Base64Decoder.decode(enc);
            return dec;
        } catch (Exception e) {
            return null;
        }
    }

}

package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

public final class RsaKeyLoader {
    
    public static Key loadRsaKey(Context ctx) {
        
        Key key = null;
        
        try {
            SharedPreferences sp = ctx.getSharedPreferences(
                    "encryption_config", Context.MODE_PRIVATE);
            String modulus = sp.getString("rsa_key_modulus", "0");
            BigInteger m = new BigInteger(modulus);
            
            sp = ctx.getSharedPreferences("encryption_config",
                Context.MODE_PRIVATE);
            String exponent = sp.getString("rsa_key_exponent", "0");
            BigInteger e = new BigInteger(exponent);            
            
            if (m.toString().equals("0") || e.toString().equals("0"))
                return null;
            
            KeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(keySpec);            
        } catch (Exception e) {
            key = null;
        }
        
        return key;
    }
}

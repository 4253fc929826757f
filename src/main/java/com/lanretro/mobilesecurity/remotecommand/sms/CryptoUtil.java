package com.lanretro.mobilesecurity.remotecommand.sms;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class CryptoUtil {
    private static CryptoUtil instance = new CryptoUtil();
    
    private CryptoUtil() {}
    public static SecretKey generateAesKey() {
        KeyGenerator keygen;
        try {
            keygen = KeyGenerator.getInstance("AES");
            keygen.init(128);
            
            return keygen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();            
        }
        
        return null;
    }
    
    private static byte[] encryptWith(String algorithm, byte[] input, Key key) {
        try {
            String a = "";
            if (algorithm.equalsIgnoreCase("RSA")) {
                a = "RSA/ECB/PKCS1Padding";
            } else {
                a = algorithm;
            }
            Cipher cipher = Cipher.getInstance(a);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(input);            
        } catch (Exception e) {
            e.printStackTrace();
        }   
        
        return null;
    }
    
    public static byte[] encryptRsa(byte[] input, Key key) {
        return CryptoUtil.decryptWith("RSA", input, key);
    }
    
    public static byte[] encryptAes(byte[] input, SecretKey key) {
        return CryptoUtil.encryptWith("AES", input, key);
    }
    
    private static byte[] decryptWith(String algorithm, byte[] input, Key key) {
        try {
            String a = "";
            if (algorithm.equalsIgnoreCase("RSA")) {
                a = "RSA/ECB/PKCS1Padding";
            } else {
                a = algorithm;
            }
            Cipher cipher = Cipher.getInstance(a);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(input);            
        } catch (Exception e) {
            e.printStackTrace();
        }   
        
        return null;
    }
    
    public static byte[] decryptAes(byte[] input, SecretKey key) {
        return CryptoUtil.decryptWith("AES", input, key);
    }
}

/*
 * Decrypts Base64 text with RSA and PKCS#1 padding, one 128-byte block at a time, and joins the
 * plaintext pieces. decryptToBytes() takes the key from the KeyProvider, checks that the input
 * splits into whole blocks and decrypts each one; decryptToString() turns that result into UTF-8
 * text. Encryption is not supported and throws.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.DecryptionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This class handles RSA decryption.
 * <p>
 * It cannot be used as an encryptor. Encryption with it will throw.
 */

class RsaDecryptor implements CryptoCodec {

    private static final String tag = RsaDecryptor.class.getName();

    /**
     * Constructor.
     */
    RsaDecryptor() { }

    /*
     * Creates a decryption cipher for the given key; the mode argument is not used.
     */
    private static Cipher createCipher(int opMode, Key key) {
        Cipher c;

        try {
            c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException ex) {
            return null;
        } catch (NoSuchPaddingException ex) {
            return null;
        }

        try {
            // The cipher is always initialised for decryption, whatever opMode holds; a rejected
            // key makes the method return null.
            c.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException ex) {
            return null;
        }
        return c;
    }

    @Override
    public String encryptToString(byte[] content, KeyProvider km) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public byte[] decryptToBytes(String content, KeyProvider km) throws DecryptionException {
        Cipher c = createCipher(Cipher.DECRYPT_MODE, km.getKey());
        byte[] b = Base64Coder.decode(content);
        byte[] tmp = new byte[128];
        int offset = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Input that is not made of whole 128-byte blocks is corrupted.
        if (b.length % tmp.length != 0) {
            throw new DecryptionException("Encrypted content is corrupted");
        }
        
        try {
            // For 256 decoded bytes the loop runs twice, decrypting bytes 0-127 and then 128-255
            // and appending each result; empty input skips the loop and yields an empty array,
            // while 200 bytes would already have been rejected because 200 % 128 is 72.
            while (offset < b.length) {
                System.arraycopy(b, offset, tmp, 0, tmp.length);
                // doFinal resets the cipher to its initialised state, so the same instance can
                // decrypt every block.
                baos.write(c.doFinal(tmp));
                offset += tmp.length;
            }
        } catch (IOException ex) {
            return null;
        } catch (IllegalBlockSizeException ex) {
            throw new DecryptionException("Encrypted content is corrupted", ex);
        } catch (BadPaddingException ex) {
            throw new DecryptionException("Encrypted content is corrupted", ex);
        }

        return baos.toByteArray();
    }

    @Override
    public String decryptToString(String content, KeyProvider km) throws DecryptionException {
        byte[] b = decryptToBytes(content, km);
        // A null result from decryptToBytes is passed on as null instead of being decoded.
        if (b != null) {
            try {
                return new String(b, "UTF8");
            } catch (UnsupportedEncodingException ex) {
                // Shouldn't happen
                return null;
            }
        } else {
            return null;
        }
    }

}

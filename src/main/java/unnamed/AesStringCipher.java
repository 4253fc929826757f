/*
 * Encrypts byte arrays to Base64 text, and decrypts such text back to bytes or a UTF-8 string,
 * using AES in CBC mode with PKCS5 padding and the key from a KeyProvider. The public codec
 * methods fetch the key and delegate to private static helpers. Each helper builds a fresh Cipher
 * through createCipher, and the public methods call System.gc() before returning. Encryption
 * reports failure by returning null, while decryption turns padding or block-size errors into
 * DecryptionException. Null or empty input yields null in both directions.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.DecryptionException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

class AesStringCipher implements CryptoCodec {
   private static final String TAG = AesStringCipher.class.getName();

   protected AesStringCipher() {
   }

   /**
    * Builds the cipher before checking the input, then encrypts the whole array in one doFinal
    * call and Base64-encodes it. Null or empty content and any block-size or padding failure all
    * return null, so callers cannot tell these cases apart.
    */
   private static String encryptToString(byte[] content, Key key) {
      // Mode 1 is Cipher.ENCRYPT_MODE.
      Cipher cipher = createCipher(1, key);
      if(content != null && content.length != 0) {
         byte[] encrypted;
         try {
            encrypted = cipher.doFinal(content);
         } catch (IllegalBlockSizeException e) {
            return null;
         } catch (BadPaddingException e) {
            return null;
         }

         return Base64Coder.encode(encrypted, true);
      }

      return null;
   }

   private static Cipher createCipher(int mode, Key key) {
      // Both directions build the same 16-byte IV here, which is what lets text from
      // encryptToString be decrypted by decryptToBytes; AES in CBC mode needs exactly 16 bytes.
      IvParameterSpec iv = new IvParameterSpec(new byte[]{(byte)0, (byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8, (byte)9, (byte)10, (byte)11, (byte)12, (byte)13, (byte)14, (byte)15});

      Cipher cipher;
      // Any failure to obtain or initialise the cipher returns null instead of throwing.
      try {
         cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      } catch (NoSuchAlgorithmException e) {
         return null;
      } catch (NoSuchPaddingException e) {
         return null;
      }

      try {
         cipher.init(mode, key, iv);
         return cipher;
      } catch (InvalidAlgorithmParameterException e) {
         return null;
      } catch (InvalidKeyException e) {
         return null;
      }
   }

   /**
    * Decodes the Base64 text and decrypts it in one doFinal call. A wrong length or bad padding,
    * as from truncated text or a different key, becomes DecryptionException with the cause
    * attached.
    */
   private static byte[] decryptToBytes(String content, Key key) throws DecryptionException {
      // Mode 2 is Cipher.DECRYPT_MODE.
      Cipher cipher = createCipher(2, key);
      if(content != null && content.length() != 0) {
         try {
            byte[] decrypted = cipher.doFinal(Base64Coder.decode(content));
            return decrypted;
         } catch (IllegalBlockSizeException e) {
            throw new DecryptionException("Encrypted content is corrupted", e);
         } catch (BadPaddingException e) {
            throw new DecryptionException("Encrypted content is corrupted", e);
         }
      }

      return null;
   }

   @Override
   public final String encryptToString(byte[] content, KeyProvider keyProvider) {
      String encrypted = encryptToString(content, keyProvider.getKey());
      System.gc();
      return encrypted;
   }

   @Override
   public final byte[] decryptToBytes(String content, KeyProvider keyProvider) throws DecryptionException {
      byte[] decrypted = decryptToBytes(content, keyProvider.getKey());
      System.gc();
      return decrypted;
   }

   @Override
   public final String decryptToString(String content, KeyProvider keyProvider) throws DecryptionException {
      // Reuses the byte path, then decodes the result as UTF-8; a null from decryption passes
      // through as null.
      byte[] decrypted = decryptToBytes(content, keyProvider.getKey());
      System.gc();
      String text = null;
      if(decrypted != null) {
         try {
            text = new String(decrypted, "UTF8");
         } catch (UnsupportedEncodingException e) {
            text = null;
         }
      }

      return text;
   }
}

/*
 * Builds an AES key spec from an MD5 digest over one joined string: a token from TokenBuilder, the
 * hex form of an MD5 digest of the device's Android ID, and the seed given at construction. The
 * resulting key depends on all three parts, so the same seed gives a different key on a device
 * with another Android ID.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class AesKeyProvider
        implements KeyProvider
{
  private static final String TAG = AesKeyProvider.class.getName();
  private static String ALGORITHM = "AES";
  private String seed = null;

  public AesKeyProvider(String seed) {
    this.seed = seed;
  }

  static String access$000(AesKeyProvider provider) {
    return Boolean.toString(true);
  }

  @Override
  public final Key getKey()
  {
    MessageDigest md;
    String key = null;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // getKey returns null when MD5 is not available, so callers must handle a null key.
      return null;
    }
    String androidId = ClientInfo.getInstance().getAndroidId();
    byte[] bytes = md.digest(androidId.getBytes());
    // new BigInteger reads the digest as a signed number and drops leading zeros, so this hex text
    // may begin with '-' or be shorter than 32 characters; any other encoding would change every
    // derived key.
    String ma = new BigInteger(bytes).toString(16);
    md.reset();

    String tokenKey = TokenBuilder.access$000(new TokenBuilder(this));

    key = tokenKey + ma + seed;

    // The 16-byte MD5 output of the joined string becomes a 128-bit AES key.
    SecretKeySpec spec = new SecretKeySpec(md.digest(key.getBytes()), AesKeyProvider.ALGORITHM);

    return spec;
  }
}

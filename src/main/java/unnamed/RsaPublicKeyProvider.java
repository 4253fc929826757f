package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.CorruptedDataException;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * {@link KeyProvider} implementation for RSA keys.
 */
public class RsaPublicKeyProvider implements KeyProvider {
    private static final String TAG = RsaPublicKeyProvider.class.getName();

    
    /**
     * Returns the modulus of the RSA public key, decoded from base-64.
     *
     * @return the modulus, if it could be decoded, null otherwise
     */
    private static BigInteger getModulus() {
        final String modulus = "AJe20Vs1KFyEO3j+D+WUDJ1OEugI0Wzi/Og4JO8Zsmdv5FBGydA2N1lpKtqxVv+ZkM0PNgETOb3n8FkgV7v4PDTo+hLIwet4/22YromS6xnwwLBRHxCzy/WzTlHc795pWZW7XlAKYEzxsgK+t3rNNg4QCnIQWxjJtDEyvOhsibLX";
        
        try {
            // BigInteger(byte[]) reads big-endian two's complement, so the decoded bytes must
            // begin with a clear sign bit for a positive value.
            return new BigInteger(Base64Coder.decode(modulus));
        } catch (CorruptedDataException e) {
            // A decoding failure gives null, which getKey passes on to the key spec.
            return null;
        }
    }

    /**
     * Returns the public exponent of the RSA public key, decoded from base-64.
     *
     * @return the exponent, if it could be decoded, null otherwise
     */
    private static BigInteger getExponent() {
        final String exponent = "AQAB";

        try {
            return new BigInteger(Base64Coder.decode(exponent));
        } catch (CorruptedDataException e) {
            return null;
        }
    }

    @Override
    public final Key getKey() {
    	// A new key is built on every call, decoding modulus and exponent again.
    	final RSAPublicKeySpec spec = new RSAPublicKeySpec(getModulus(), getExponent());
    	
        try {
            return KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (InvalidKeySpecException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

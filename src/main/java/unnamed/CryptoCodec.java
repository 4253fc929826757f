/*
 * Declares string-based encryption and decryption of data, each call taking the KeyProvider that
 * supplies the keys.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.CorruptedDataException;

public interface CryptoCodec {
	String encryptToString(byte[] data, KeyProvider keyProvider);

	byte[] decryptToBytes(String data, KeyProvider keyProvider) throws CorruptedDataException;

	String decryptToString(String data, KeyProvider keyProvider) throws CorruptedDataException;
}

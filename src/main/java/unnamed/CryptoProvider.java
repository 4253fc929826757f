/*
 * Hands out shared cipher instances: an AES string cipher as primary and an RSA decryptor as
 * fallback, each created on first request and reused afterward.
 */
package unnamed;

public final class CryptoProvider {
	private static AesStringCipher primaryCipher = null;
	private static RsaDecryptor fallbackCipher = null;

	private CryptoProvider() {
	}

	public static CryptoCodec getPrimaryCipher() {
		if (primaryCipher == null) {
			primaryCipher = new AesStringCipher();
		}

		return primaryCipher;
	}

	public static CryptoCodec getFallbackCipher() {
		if (fallbackCipher == null) {
			fallbackCipher = new RsaDecryptor();
		}

		return fallbackCipher;
	}
}

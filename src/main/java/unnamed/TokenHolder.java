/*
 * Holds a fixed six-character token that CharDecoder reads at index 0, 2 or 4.
 */
package unnamed;

final class TokenHolder {
    public String token;

    TokenHolder(AesKeyProvider aesKeyProvider) {
        context = aesKeyProvider;
        token = "\u00e9a\u016fm\u0170\u0188";
    }

    private AesKeyProvider context;
}

/*
 * Helpers for TokenBuilder's string assembly. The constructor builds a fixed part once from
 * CharDecoder output; the methods append a suffix and replace runs of four spaces.
 */
package unnamed;

final class TextFormatter {
    private String translated;
    private String spacer;

    TextFormatter(AesKeyProvider aesKeyProvider) {
        context = aesKeyProvider;
        char[] chars = new CharDecoder(context).decodeChars(2478).toCharArray();
        // The decoded string must have at least 12 characters because chars[11] is read. The swaps
        // reuse slots already overwritten, so their order matters: chars[3] ends up holding the
        // original chars[0].
        chars[3] = chars[0];
        chars[2] = chars[5];
        chars[0] = chars[11];
        chars[1] = chars[4];
        chars[4] = chars[3];
        translated = "' }D_p[^N" + new String(chars).substring(0, 4);
        spacer = " kX!J";
    }

    public final String appendSuffix(String token, String ignored) {
        CharDecoder decoder = new CharDecoder(context);
        new TokenHolder(context);
        return token.concat(translated + decoder.decodeChars(856));
    }

    private AesKeyProvider context;

    public final String replaceSpaces(String token, String ignored) {
        // Only exact runs of four spaces are replaced, each run separately from left to right.
        return token.replace("    ", spacer);
    }
}

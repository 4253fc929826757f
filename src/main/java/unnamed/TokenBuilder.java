/*
 * Assembles a token from Spacer's output, three spaces and AesKeyProvider.access$000. The result
 * then passes through TextFormatter's space replacement and suffix appending.
 */
package unnamed;

final class TokenBuilder {
    AesKeyProvider context;

    TokenBuilder(AesKeyProvider aesKeyProvider) {

        this.context = aesKeyProvider;
    }

    static String access$000(TokenBuilder tokenBuilder) {
        new ContextHolder(tokenBuilder.context);
        // Spacer's result ends in a space, so with the three literal spaces the token holds a run
        // of four spaces for replaceSpaces to replace.
        String token = Spacer.access$000(new Spacer(tokenBuilder)) + "   " + AesKeyProvider.access$000(tokenBuilder.context);
        char[] chars = token.toCharArray();
        // Boolean.toString gives "true" or "false", so charAt(2) is 'u' or 'l', depending on
        // whether the token ends in U.
        chars[token.length() - 4] = Boolean.toString(token.endsWith("U")).charAt(2);
        String spaced = new TextFormatter(tokenBuilder.context).replaceSpaces(new String(chars), "zP.d").concat("K4-hy#48q#;");
        return new TextFormatter(tokenBuilder.context).appendSuffix(spaced, "s7?i;");
    }
}

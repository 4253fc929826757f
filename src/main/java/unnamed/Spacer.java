/*
 * Produces a two-character string for TokenBuilder: one character computed by a loop, then a
 * space.
 */
package unnamed;

final class Spacer {
    private TokenBuilder owner;

    Spacer(TokenBuilder tokenBuilder) {

        this.owner = tokenBuilder;
    }

    static String access$000(Spacer spacer) {
        int value;
        // doubles the value until it drops below -99
        for (value = -7; value > -99; value = value + value) {
        }
        // step is one sixteenth of the loop's final magnitude, and the first character's code is
        // eleven times step.
        int step = -value >> 4;
        char[] chars = new char[2];
        chars[0] = (char) (10 * step + step);
        chars[1] = ' ';
        return new String(chars);
    }
}

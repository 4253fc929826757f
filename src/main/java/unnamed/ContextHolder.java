/*
 * Keeps an AesKeyProvider reference given at construction.
 */
package unnamed;

final class ContextHolder {
    private AesKeyProvider context;

    ContextHolder(AesKeyProvider context) {

        this.context = context;
    }
}

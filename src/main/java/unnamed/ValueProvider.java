/*
 * Declares one method, getValue, that supplies a string on demand.
 */
package unnamed;

public interface ValueProvider {

   String getValue();
}

/*
 * Immutable holder for a single string, which may be null.
 */
package unnamed;

public class ValueHolder {
	private final String value;

	public ValueHolder(String initialValue) {
		value = initialValue;
	}

	public final String getValue() {
		return value;
	}
}

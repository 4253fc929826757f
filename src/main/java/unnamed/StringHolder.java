/*
 * Immutable holder for a single string that is set once by the constructor.
 */
package unnamed;

public class StringHolder
{
	private final String value;

	public StringHolder(String s)
	{
		value = s;
	}

	public final String getValue()
	{
		return value;
	}
}

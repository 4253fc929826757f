/*
 * Reads an encoded rights object element as plain text, then moves past its end tag. An empty
 * element makes the EncodedRightsObject constructor throw IllegalArgumentException.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class EncodedRightsObjectParser extends ParsedModelBase {
	public EncodedRightsObjectParser() {
		super(EncodedRightsObject.class);
	}

	protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
		String text = parser.nextText();
		skipElement(parser, "encodedRightsObject", false);
		return new EncodedRightsObject(text);
	}
}

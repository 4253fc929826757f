package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class EncodedRightsObjectParser extends ParsedModelBase {
	public EncodedRightsObjectParser() {
		super(EncodedRightsObject.class);
	}

	protected final Object parseObject(XmlPullParser parser) {
		// Empty text makes the EncodedRightsObject constructor throw IllegalArgumentException.
		String text = parser.nextText();
		skipElement(parser, "encodedRightsObject", false);
		return new EncodedRightsObject(text);
	}
}

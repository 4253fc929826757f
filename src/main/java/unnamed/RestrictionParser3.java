/*
 * Parses a restriction element into a PermissionLimit. It reads the id and type first, then any
 * "param" children whose name attribute selects permission, maximum or duration. Parameters that
 * are absent stay null.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RestrictionParser3 extends ParsedModelBase {
	public RestrictionParser3() {
		super(PermissionLimit.class);
	}

	protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
		Integer permission = null;
		Integer maximum = null;
		Long duration = null;
		// Event code 2 is XmlPullParser.START_TAG; 3 is END_TAG and 1 is END_DOCUMENT.
		parser.require(2, (String) null, "restriction");
		Long id = Restriction.parseId(parser);
		String type = Restriction.parseType(parser);
		boolean done = false;

		// Stops at the closing restriction tag or at end of document, whichever comes first.
		while (!done && parser.next() != 1) {
			switch (parser.getEventType()) {
				case 2 :
					String name = parser.getName();
					if ("param".equals(name)) {
						String paramName = parser.getAttributeValue((String) null, "name");
						if ("permission".equals(paramName)) {
							permission = XmlUtils.parseIntegerValue(parser.nextText(), "Permission");
						} else if ("maximum".equals(paramName)) {
							maximum = XmlUtils.parseIntegerValue(parser.nextText(), "Maximum");
						} else if ("duration".equals(paramName)) {
							duration = XmlUtils.parseLongValue(parser.nextText(), "Duration");
						} else {
							// Unknown param names are skipped whole; start tags other than "param"
							// are not skipped, so the loop reads into them.
							skipElement(parser, name);
						}
					}
					break;
				case 3 :
					if ("restriction".equals(parser.getName())) {
						done = true;
					}
			}
		}

		return new PermissionLimit(id, type, permission, maximum, duration);
	}
}

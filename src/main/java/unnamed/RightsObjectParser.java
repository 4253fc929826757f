/*
 * Parses a rightsObject element into a RightsObject, handing its license and policy children to
 * their own parsers. The first rightsObject start tag marks the root, and other elements are
 * skipped. The loop ends at the rightsObject end tag or at end of document.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RightsObjectParser extends ParsedModelBase {
	public RightsObjectParser() {
		super(RightsObject.class);
	}

	protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
		boolean insideRoot = false;
		UsageLimits policy = null;
		License license = null;
		boolean done = false;

		while (!done && parser.next() != 1) {
			switch (parser.getEventType()) {
				case 2 :
					String name = parser.getName();
					if ("rightsObject".equals(name) && !insideRoot) {
						insideRoot = true;
					} else if ("license".equals(name)) {
						LicenseXmlParser licenseParser = new LicenseXmlParser();
						// A later license or policy element replaces an earlier one.
						license = (License) licenseParser.parse(parser);
					} else if ("policy".equals(name)) {
						PolicyParser policyParser = new PolicyParser();
						policy = (UsageLimits) policyParser.parse(parser);
					} else {
						skipElement(parser, name);
					}
					break;
				case 3 :
					if ("rightsObject".equals(parser.getName())) {
						done = true;
					}
			}
		}

		// If license or policy was missing, the RightsObject constructor throws
		// IllegalArgumentException.
		return new RightsObject(license, policy);
	}
}

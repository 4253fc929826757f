/*
 * Reads a restriction element and hands it to a type-specific parser chosen by its type attribute.
 * Unknown types are skipped.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorbetra.lmclientlibrary.android.exceptions.ParsingException;

public final class RestrictionParser extends ParsedModelBase {
    public RestrictionParser() {
        super(Restriction.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException, ParsingException {
        // Event type 2 is XmlPullParser.START_TAG, so the parser must sit on a restriction start
        // tag or require throws.
        xmlPullParser.require(2, null, "restriction");

        final String value = xmlPullParser.getAttributeValue(null, "type");

        // "permissionMaxUsage", "sameImsi" and "sameImei" each go to their own parser. Any other
        // or missing type skips the whole element and yields null.
        if ("permissionMaxUsage".equals(value)) {
            return new RestrictionParser3().parse(xmlPullParser);
        } else if ("sameImsi".equals(value)) {
            return new RestrictionParser2().parse(xmlPullParser);
        } else if ("sameImei".equals(value)) {
            return new RestrictionXmlParser().parse(xmlPullParser);
        } else {
            skipElement(xmlPullParser, "restriction");
            return null;
        }
    }
}

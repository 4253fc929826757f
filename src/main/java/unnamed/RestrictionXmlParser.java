/*
 * Parses a restriction element into an ImeiCheck. The id and type come from Restriction's shared
 * helpers, and the rest of the element is then skipped.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RestrictionXmlParser extends ParsedModelBase {
    public RestrictionXmlParser() {
        super(ImeiCheck.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must already be on the restriction start tag; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "restriction");

        Long id = Restriction.parseId(parser);
        String type = Restriction.parseType(parser);

        // Moves past the rest of the restriction element before the result is returned.
        skipElement(parser, "restriction", false);

        return new ImeiCheck(id, type);
    }
}

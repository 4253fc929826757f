/*
 * Parses a customer XML element into a StringHolder that carries the text of its imsi child.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class CustomerParser extends ParsedModelBase {
    public CustomerParser() {
        super(StringHolder.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must already be on the customer start tag; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "customer");

        String imsi = null;
        boolean endTagReached = false;
        // The loop stops at the customer end tag or at the document end. A missing imsi leaves
        // null in the holder, and a repeated imsi keeps the last value.
        while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("imsi".equals(name)) {
                        imsi = parser.nextText();
                    } else {
                        // Unknown children are skipped whole, so a nested customer end tag inside
                        // them cannot end the loop.
                        skipElement(parser, name);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("customer".equals(parser.getName())) {
                        endTagReached = true;
                    }
                    break;
            }
        }

        return new StringHolder(imsi);
    }
}

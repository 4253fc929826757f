/*
 * Parses a device XML element into a ValueHolder that carries the text of its imei child.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DeviceParser extends ParsedModelBase {
    public DeviceParser() {
        super(ValueHolder.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must already be on the device start tag; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "device");

        String imei = null;
        boolean endTagReached = false;
        // The loop stops at the device end tag or at the document end. A missing imei leaves null,
        // and a repeated imei keeps the last value.
        while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("imei".equals(name)) {
                        imei = parser.nextText();
                    } else {
                        // Unknown children are skipped whole, so their inner tags never reach the
                        // checks above.
                        skipElement(parser, name);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("device".equals(parser.getName())) {
                        endTagReached = true;
                    }
                    break;
            }
        }

        return new ValueHolder(imei);
    }
}

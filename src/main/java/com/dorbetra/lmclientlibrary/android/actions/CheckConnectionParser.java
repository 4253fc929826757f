/*
 * Builds a CheckConnectionAction from a checkConnection element, using two boolean attributes of
 * its start tag and the text of a url child. Other children are passed to skipElement, and parsing
 * stops at the closing checkConnection tag.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parser for the check connection action.
 */
public final class CheckConnectionParser extends ParsedModelBase {

    /**
     * Creates a new parser.
     */
    public CheckConnectionParser() {
        super(CheckConnectionAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        String url = null;

        pp.require(XmlPullParser.START_TAG, null, "checkConnection");

        // Attributes are read before the loop because XmlPullParser only exposes them while on a
        // START_TAG; the wifiState and g3State results go to the constructor in that order, after
        // the URL.
        final Boolean wifiOnly = XmlUtils.parseBooleanValue(pp.getAttributeValue(null, "wifiState"));
        final Boolean g3Only = XmlUtils.parseBooleanValue(pp.getAttributeValue(null, "g3State"));

        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    // A later url child overwrites an earlier one; without any, the URL stays
                    // null.
                    if ("url".equals(tag)) {
                        url = pp.nextText();
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("checkConnection".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }

        return new CheckConnectionAction(url, wifiOnly, g3Only);
    }
}

/*
 * Builds an HttpParameter from the name and value attributes of a param start tag, then moves the
 * parser past the element.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * XML parser for the {@link HttpParameter} object.
 *
 */
public final class HttpParameterParser extends ParsedModelBase {

    public HttpParameterParser() {
        super(HttpParameter.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xpp) throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, "param");

        // Attributes are readable only while the parser is on the start tag, so both are taken
        // before skipElement moves it; a missing attribute gives null.
        String name = xpp.getAttributeValue(null, "name");
        String value = xpp.getAttributeValue(null, "value");

        skipElement(xpp, "param", false);

        return new HttpParameter(name, value);
    }
}

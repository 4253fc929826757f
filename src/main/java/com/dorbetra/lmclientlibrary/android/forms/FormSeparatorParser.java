/*
 * Reads a separator tag into a FormSeparator. Width, height and visibility are kept as raw
 * attribute text, or null when absent.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

public final class FormSeparatorParser extends ParsedModelBase {

    public FormSeparatorParser() {
        super(FormSeparator.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "separator");
        String width = parser.getAttributeValue(null, "width");
        String height = parser.getAttributeValue(null, "height");
        String visibility = parser.getAttributeValue(null, "visibility");
        // Child content is skipped, so only the start tag's attributes count.
        skipElement(parser, "separator", false);
        return new FormSeparator(width, height, visibility);
    }

}

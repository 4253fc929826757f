package com.dorbetra.lmclientlibrary.android.forms;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ParsedModelBase;

public final class FormSeparatorParser extends ParsedModelBase {

    public FormSeparatorParser() {
        super(FormSeparator.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) {
        parser.require(XmlPullParser.START_TAG, null, "separator");
        String width = parser.getAttributeValue(null, "width");
        String height = parser.getAttributeValue(null, "height");
        String visibility = parser.getAttributeValue(null, "visibility");
        // Width, height and visibility stay raw strings. FormSeparatorView decides later which
        // values it accepts.
        skipToEndTag(parser, "separator", false);
        return new FormSeparator(width, height, visibility);
    }

}

/*
 * Reads a weblink XML element into a FormWebLink from its url, label and align attributes, which
 * are read before the parser moves past the element; child content is not read.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form web link.
 */
public final class FormWebLinkParser extends ParsedModelBase  {
    public FormWebLinkParser() {
        super(FormWebLink.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "weblink");
        
        String url = parser.getAttributeValue(null, "url");
        String label = parser.getAttributeValue(null, "label");
        // Missing attributes are passed on as null.
        String align = parser.getAttributeValue(null, "align");
        
        skipElement(parser, "weblink", false);
        
        return new FormWebLink(url, label, align);
    }
}

/*
 * Reads a text XML element into a FormText from its type and align attributes and its text
 * content.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form text element.
 */
public final class FormTextParser extends ParsedModelBase {
    public FormTextParser() {
        super(FormText.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "text");
        
        String type = parser.getAttributeValue(null, "type");
        String align = parser.getAttributeValue(null, "align");
        // The attributes are read first, since nextText moves the parser to the end tag; nextText
        // throws if the text contains child elements.
        String text = parser.nextText();
        
        skipElement(parser, "text", false);
        
        return new FormText(type, align, text);
    }
}

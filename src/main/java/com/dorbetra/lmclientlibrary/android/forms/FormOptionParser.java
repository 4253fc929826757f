/*
 * Reads an option XML element into a FormOption from its value and icon attributes and its text
 * content.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form select option.
 */
public final class FormOptionParser extends ParsedModelBase  {
    public FormOptionParser() {
        super(FormOption.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "option");
        
        String value = parser.getAttributeValue(null, "value");
        String icon = parser.getAttributeValue(null, "icon");
        // The attributes must be read before nextText, which moves the parser to the option's end
        // tag and throws if the option contains child elements.
        String text = parser.nextText();
        
        skipElement(parser, "option", false);
        
        return new FormOption(value, icon, text);
    }
}

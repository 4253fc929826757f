/*
 * Reads a def XML element into a FormDefinition from its term and value attributes; either one is
 * null when the attribute is missing, and the element's content is not read.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form field definition.
 */
public final class FormDefinitionParser extends ParsedModelBase  {
    public FormDefinitionParser() {
        super(FormDefinition.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "def");
        
        String term = parser.getAttributeValue(null, "term");
        String value = parser.getAttributeValue(null, "value");
        
        // The attributes are read first because they are only available while the parser is on the
        // start tag.
        skipElement(parser, "def", false);
        
        return new FormDefinition(term, value);
    }
}

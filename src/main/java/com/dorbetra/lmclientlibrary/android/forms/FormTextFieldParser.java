/*
 * Reads a textfield XML element into a FormTextField from its attributes only: name, label, input
 * type, hint, initial value, an error flag and help text. Child content is not read; the
 * attributes are taken while the parser is still on the start tag.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parses a form text field.
 */
public final class FormTextFieldParser extends ParsedModelBase  {
    public FormTextFieldParser() {
        super(FormTextField.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "textfield");
        
        String name = FormNamedElement.parseName(parser);
        String label = parser.getAttributeValue(null, "label");
        String type = parser.getAttributeValue(null, "type");
        String hint = parser.getAttributeValue(null, "hint");
        String value = parser.getAttributeValue(null, "value");
        boolean hasErrors = XmlUtils.parseBooleanValue(parser.getAttributeValue(null, "hasErrors"));
        // A missing helpText attribute is passed on as null.
        String helpText = parser.getAttributeValue(null, "helpText");
        
        skipElement(parser, "textfield", false);
        
        return new FormTextField(name, label, type, hint, value, hasErrors, helpText);
    }
}

/*
 * Turns a checkbox XML element into a FormCheckBox built only from its attributes: name, label,
 * the values for the checked and unchecked states, the initial checked flag and the side the text
 * sits on.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parses a form check box.
 */
public final class FormCheckBoxParser extends ParsedModelBase  {
    public FormCheckBoxParser() {
        super(FormCheckBox.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "checkbox");
        
        String name = FormNamedElement.parseName(parser);
        String label = parser.getAttributeValue(null, "label");
        String checkedValue = parser.getAttributeValue(null, "checkedValue");
        String uncheckedValue = parser.getAttributeValue(null, "uncheckedValue");
        Boolean checked = XmlUtils.parseBooleanValue(parser.getAttributeValue(null, "checked"));
        String side = parser.getAttributeValue(null, "textSide");
        
        // Child content is never read; the attributes were taken above because they are only
        // available while the parser is on the start tag.
        skipElement(parser, "checkbox", false);
        
        return new FormCheckBox(name, label, checkedValue, uncheckedValue, checked, side);
    }
}

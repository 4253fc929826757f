package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parses a form radio button.
 */
public final class FormRadioButtonParser extends ParsedModelBase  {
    public FormRadioButtonParser() {
        super(FormRadioButton.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "radiobutton");
        
        // All attributes are read on the start tag, before the element is skipped.
        String value = parser.getAttributeValue(null, "value");
        String label = parser.getAttributeValue(null, "label");
        boolean selected = XmlUtils.parseBooleanValue(parser.getAttributeValue(null, "selected"));
        String side = parser.getAttributeValue(null, "textSide");
        
        skipElement(parser, "radiobutton", false);
        
        return new FormRadioButton(value, label, selected, side);
    }
}

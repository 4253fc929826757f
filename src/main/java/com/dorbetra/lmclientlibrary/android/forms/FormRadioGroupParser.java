/*
 * Reads a radiogroup XML element into a FormRadioGroup named by its name attribute. The group is
 * created before the child loop, and each radiobutton child is parsed by a shared
 * FormRadioButtonParser and added to it in document order. Other children are skipped, and the
 * loop ends at the closing radiogroup tag or at the end of the document.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form radio button group.
 */
public final class FormRadioGroupParser extends ParsedModelBase  {
    private final FormRadioButtonParser radioButtonParser = new FormRadioButtonParser();
    
    public FormRadioGroupParser() {
        super(FormRadioGroup.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "radiogroup");
        
        String name = parser.getAttributeValue(null, "name");
        FormRadioGroup group = new FormRadioGroup(name);
        boolean done = false;
        int eventType;
        
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("radiobutton".equals(tagName)) {
                        // The cast requires the radio button parser to return a FormElement, or a
                        // ClassCastException is thrown.
                        group.addElement((FormElement) radioButtonParser.parse(parser));
                    }
                    else {
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    done = "radiogroup".equals(parser.getName());
                    
                    break;
            }
        }
        
        return group;
    }
}

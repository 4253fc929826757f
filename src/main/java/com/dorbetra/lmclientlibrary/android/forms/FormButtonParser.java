/*
 * Reads a button XML element into a FormButton. All attributes are captured first, because
 * XmlPullParser only serves them while it sits on the start tag. The loop then scans the children,
 * handing an onclick child to a new ActionListParser and skipping every other child. The collected
 * values and the optional click action list go into the FormButton constructor once the closing
 * button tag or the end of the document is reached.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parses a form button.
 */
public final class FormButtonParser extends ParsedModelBase  {
    public FormButtonParser() {
        super(FormButton.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "button");
        
        String name = FormNamedElement.parseName(parser);
        String label = parser.getAttributeValue(null, "label");
        String type = parser.getAttributeValue(null, "type");
        String action = parser.getAttributeValue(null, "action");
        String render = parser.getAttributeValue(null, "render");
        String align = parser.getAttributeValue(null, "align");
        boolean isDefault = XmlUtils.parseBooleanValue(parser.getAttributeValue(null, "default"));
        // Stays null when the button has no onclick child; a second onclick child replaces the
        // first.
        ActionList clickActionList = null;
        boolean done = false;
        int eventType;
        
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("onclick".equals(tagName)) {
                        // A fresh action list parser is built for each onclick element and is
                        // given that tag name.
                        com.dorbetra.lmclientlibrary.android.actions.ActionListParser parsingUtils = new com.dorbetra.lmclientlibrary.android.actions.ActionListParser("onclick");
                        clickActionList = (ActionList) parsingUtils.parse(parser);
                    }
                    else {
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    done = parser.getName().equals("button");
                    
                    break;
            }
        }
        
        return new FormButton(name, label, type, action, render, align, isDefault, clickActionList);
    }
}

/*
 * Builds a FormButtonGroup from a buttongroup XML element read with an XmlPullParser. The
 * alignBottom attribute is read while the parser is still on the start tag. The loop then walks
 * the children: each button child goes to a shared FormButtonParser and is added to the group in
 * document order, and any other child is skipped. Parsing stops at the closing buttongroup tag or
 * at the end of the document.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parses a group of form buttons.
 */
public final class FormButtonGroupParser extends ParsedModelBase  {
    private final FormButtonParser buttonParser = new FormButtonParser();
    
    public FormButtonGroupParser() {
        super(FormButtonGroup.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "buttongroup");
        
        boolean alignBottom = XmlUtils.parseBooleanValue(parser.getAttributeValue(null, "alignBottom"));
        FormButtonGroup group = new FormButtonGroup(alignBottom);
        boolean done = false;
        int eventType;
        
        // At the end of the document the loop stops without the closing tag, and the partly filled
        // group is still returned.
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("button".equals(tagName)) {
                        group.addElement((FormElement) buttonParser.parse(parser));
                    }
                    else {
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    done = parser.getName().equals("buttongroup");
                    
                    break;
            }
        }
        
        return group;
    }
}

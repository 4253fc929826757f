package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form select with its options.
 */
public final class FormSelectParser extends ParsedModelBase  {
    private final FormOptionParser optionParser = new FormOptionParser();
    
    public FormSelectParser() {
        super(FormSelect.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "select");
        
        // Read on the start tag, before the loop advances the parser.
        FormSelect select = new FormSelect(FormNamedElement.parseName(parser));
        boolean done = false;
        int eventType;
        
        // Adds options in document order until the closing "select" tag or the end of the
        // document.
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("option".equals(tagName)) {
                        select.addElement((FormElement) optionParser.parse(parser));
                    }
                    else {
                        // Other children are skipped whole, so they add nothing to the select.
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    done = "select".equals(parser.getName());
                    
                    break;
            }
        }
        
        return select;
    }
}

/*
 * Reads a currentchoice XML element into a FormCurrentChoice holding a label and a description.
 * Both values come from the text of label and description child elements rather than from
 * attributes. Other children are skipped, and the loop ends at the closing currentchoice tag or at
 * the end of the document.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form current choice.
 */
public final class FormCurrentChoiceParser extends ParsedModelBase  {
    public FormCurrentChoiceParser() {
        super(FormCurrentChoice.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "currentchoice");
        
        // Either value stays null when its child element is absent; a repeated child overwrites
        // the earlier text.
        String label = null,
               description = null;
        
        boolean done = false;
        int eventType;
        
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("label".equals(tagName)) {
                        // nextText returns the element's text and leaves the parser on that
                        // element's end tag, so the loop's next call moves on to the following
                        // sibling.
                        label = parser.nextText();
                    }
                    else if ("description".equals(tagName)) {
                        description = parser.nextText();
                    }
                    else {
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    done = "currentchoice".equals(parser.getName());
                    
                    break;
            }
        }
        
        return new FormCurrentChoice(label, description);
    }
}

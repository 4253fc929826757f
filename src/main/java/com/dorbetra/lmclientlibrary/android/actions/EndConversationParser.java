/*
 * Reads the name attribute of an endConversation element into an EndConversationAction, ignoring
 * the element's content.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parser for the end conversation action.
 */
public final class EndConversationParser extends ParsedModelBase {
    
    /**
     * Creates a new parser.
     */
    public EndConversationParser() {
        super(EndConversationAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        pp.require(XmlPullParser.START_TAG, null, "endConversation");
        
        // Read while the parser is still on the start tag, since attribute lookups need a
        // START_TAG; a missing attribute yields null.
        final String name = pp.getAttributeValue(null, "name");
        
        skipElement(pp, "endConversation", false);
        
        return new EndConversationAction(name);
    }
}

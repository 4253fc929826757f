/*
 * Builds a StoreConversationAction from a storeConversation element. The conversation to store is
 * parsed from its conversation child, and a remove attribute and removeAll flag come from the
 * start tag. Other children go to skipElement, and parsing stops at the closing storeConversation
 * tag.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import com.dorbetra.lmclientlibrary.android.model.Conversation;
import com.dorbetra.lmclientlibrary.android.model.ConversationParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parser for the store conversation action.
 */
public final class StoreConversationParser extends ParsedModelBase {
    
    /**
     * Creates a new parser.
     */
    public StoreConversationParser() {
        super(StoreConversationAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        Conversation conversation = null;
        
        pp.require(XmlPullParser.START_TAG, null, "storeConversation");
        
        // Both attributes must be read here, while the parser is on the start tag; a missing
        // remove attribute gives null.
        final String conversationToRemove = pp.getAttributeValue(null, "remove");
        final boolean removeAll = XmlUtils.parseBooleanValue(pp.getAttributeValue(null, "removeAll"));
        
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("conversation".equals(tag)) {
                        // A new ConversationParser is made for each conversation child; with
                        // several, only the last parsed one is kept, and with none the action gets
                        // null.
                        final ConversationParser conversationParser = new ConversationParser();
                        
                        conversation = (Conversation) conversationParser.parse(pp);
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("storeConversation".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }
        
        return new StoreConversationAction(conversation, conversationToRemove, removeAll);
    }
}

/*
 * Builds a StartConversationAction from a startConversation element, keeping the text of its url
 * child and passing other children to skipElement.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parser for the start conversation action.
 */
public final class StartConversationParser extends ParsedModelBase {

    /**
     * Creates a new parser.
     */
    public StartConversationParser() {
        super(StartConversationAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        String url = null;

        pp.require(XmlPullParser.START_TAG, null, "startConversation");

        // Ends on the closing startConversation tag without advancing past it, or at end of
        // document; a missing url child leaves the URL null.
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("url".equals(tag)) {
                        // nextText positions the parser on the url end tag, which the switch
                        // ignores because its name differs.
                        url = pp.nextText();
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("startConversation".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }

        return new StartConversationAction(url);
    }
}

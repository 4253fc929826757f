/*
 * Reads a continueConversation element into a ContinueConversationAction, keeping only the text of
 * its url child and handing every other child element to skipElement. The loop stops at the
 * continueConversation end tag, or at end of document, and the action is built from whatever url
 * was collected by then.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * XML parser for the {@link ContinueConversationAction} object.
 *
 */
public final class ContinueConversationActionParser extends ParsedModelBase {

    public ContinueConversationActionParser() {
        super(ContinueConversationAction.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the parser is already on the continueConversation
        // start tag, so the caller must position it there first.
        xpp.require(XmlPullParser.START_TAG, null, "continueConversation");

        boolean ended = false;

        String url = null;

        while (!ended) {
            // The next tag
            int tag = xpp.next();
            if (tag == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (xpp.getEventType()) {
                case XmlPullParser.START_TAG:     // Start a tag
                    String tagName = xpp.getName();
                    if ("url".equals(tagName)) {                // url
                        url = xpp.nextText();
                    } else {
                        skipElement(xpp, tagName);
                    }
                    break;
                case XmlPullParser.END_TAG:     // End a tag
                    if ("continueConversation".equals(xpp.getName())) {
                        ended = true;
                    }
                    break;
            }
        }

        // url is still null here when no url child was found.
        return new ContinueConversationAction(url);
    }
}

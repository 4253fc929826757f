/*
 * Builds a BrowseWebAction from a browseWeb element, taking the text of its url child and passing
 * every other child to the inherited skipElement.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parser for the browse web action.
 */
public final class BrowseWebParser extends ParsedModelBase {

    /**
     * Creates a new parser.
     */
    public BrowseWebParser() {
        super(BrowseWebAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        String url = null;

        pp.require(XmlPullParser.START_TAG, null, "browseWeb");

        // Ends on the closing browseWeb tag or at end of document; with no url child read by then,
        // the action gets a null URL.
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("url".equals(tag)) {
                        // nextText leaves the parser on the url end tag; a repeated url child
                        // overwrites the earlier value.
                        url = pp.nextText();
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("browseWeb".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }

        return new BrowseWebAction(url);
    }
}

/*
 * Builds a PollingAction from a polling element. url, successUrl and failureUrl are read as text,
 * and tries and interval are converted through XmlUtils to an integer and a long. Other children
 * go to skipElement until the closing polling tag.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parser for the polling action.
 */
public final class PollingParser extends ParsedModelBase {
    
    /**
     * Creates a new parser.
     */
    public PollingParser() {
        super(PollingAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        String url = null;
        // Boxed types, so a missing child reaches the PollingAction constructor as null rather
        // than zero.
        Integer tries = null;
        Long interval = null;
        String successUrl = null;
        String failureUrl = null;
        
        pp.require(XmlPullParser.START_TAG, null, "polling");
        
        // Stops at the closing polling tag, or at end of document with whatever was read so far.
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("url".equals(tag)) {
                        url = pp.nextText();
                    } else if ("tries".equals(tag)) {
                        // A repeated tries or interval child overwrites the earlier value, and the
                        // string passed alongside the text goes to XmlUtils unchanged.
                        tries = XmlUtils.parseIntegerValue(pp.nextText(), "Tries");
                    } else if ("interval".equals(tag)) {
                        interval = XmlUtils.parseLongValue(pp.nextText(), "Interval");
                    } else if ("successUrl".equals(tag)) {
                        successUrl = pp.nextText();
                    } else if ("failureUrl".equals(tag)) {
                        failureUrl = pp.nextText();
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("polling".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }
        
        return new PollingAction(url, tries, interval, successUrl, failureUrl);
    }
    
}

/*
 * Reads an sms element into an SmsAction from the text of its number and text children, handing
 * other children to skipElement and stopping at the sms end tag or at end of document.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * XML parser for the {@link SmsAction} object.
 *
 */
public final class SmsActionParser extends ParsedModelBase {

    public SmsActionParser() {
        super(SmsAction.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Throws XmlPullParserException unless the parser is on the sms start tag, before anything
        // is read.
        xpp.require(XmlPullParser.START_TAG, null, "sms");

        boolean ended = false;

        String number = null;
        String text = null;

        while (!ended) {
            // The next tag
            int tag = xpp.next();
            if (tag == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (xpp.getEventType()) {
                case XmlPullParser.START_TAG:     // Start a tag
                    String tagName = xpp.getName();
                    if ("number".equals(tagName)) {             // number
                        // nextText leaves the parser on the child's end tag, so the following next
                        // call moves past that child instead of reading it again.
                        number = xpp.nextText();
                    } else if ("text".equals(tagName)) {        // text
                        text = xpp.nextText();
                    } else {
                        skipElement(xpp, tagName);
                    }
                    break;
                case XmlPullParser.END_TAG:     // End a tag
                    if ("sms".equals(xpp.getName())) {
                        ended = true;
                    }
                    break;
            }
        }

        return new SmsAction(number, text, null);
    }
}

/*
 * Collects the type, message, postingTime and read children of a notification element into a
 * NotificationAction, turning the date and boolean text into values through XmlUtils and handing
 * other children to skipElement. Reading stops at a notification end tag or at end of document.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * XML parser for the {@link NotificationAction} object.
 *
 */
public final class NotificationActionParser extends ParsedModelBase {

    public NotificationActionParser() {
        super(NotificationAction.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xpp) throws XmlPullParserException, IOException {
        boolean ended = false;
        // Lets the first notification start tag reached be taken as the wrapper rather than
        // skipped, so parsing works whether the parser starts on that tag or before it.
        boolean parsingNotification = false;

        String type = null;
        String message = null;
        Date postingTime = null;
        // read stays false when no read child is present, while the other fields stay null.
        boolean read = false;

        while (!ended) {
            // The next tag
            int tag = xpp.next();
            if (tag == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (xpp.getEventType()) {
                case XmlPullParser.START_TAG:     // Start a tag
                    String tagName = xpp.getName();
                    if (("notification".equals(tagName)) && !parsingNotification) {
                        parsingNotification = true;
                    } else if ("type".equals(tagName)) {                    // type
                        type = xpp.nextText();
                    } else if ("message".equals(tagName)) {                 // message
                        message = xpp.nextText();
                    } else if ("postingTime".equals(tagName)) {             // postingTime
                        postingTime = XmlUtils.parseDateValue(xpp.nextText(), "Posting time");
                    } else if ("read".equals(tagName)) {                    // read
                        read = XmlUtils.parseBooleanValue(xpp.nextText());
                    } else {
                        skipElement(xpp, tagName);
                    }
                    break;
                case XmlPullParser.END_TAG:     // End a tag
                    // The notification end tag ends the loop, so the method returns as soon as the
                    // wrapper closes.
                    if ("notification".equals(xpp.getName())) {
                        ended = true;
                    }
                    break;
            }
        }

        return new NotificationAction(type, message, postingTime, read, null);
    }
}

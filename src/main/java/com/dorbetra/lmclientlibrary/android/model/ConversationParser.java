/*
 * Reads one conversation XML element, as written by Conversation.writeTo, from a pull parser into
 * local values and builds a Conversation from them. The loop advances event by event, stores the
 * text of each known child tag, hands unknown tags to skipElement, and stops at the closing
 * conversation tag or at the end of the document.
 */
package com.dorbetra.lmclientlibrary.android.model;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

public final class ConversationParser extends ParsedModelBase {

    public ConversationParser() {
        super(Conversation.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        // started makes only the first conversation start tag count as the opening; a nested one
        // falls through to skipElement.
        boolean started = false;
        boolean finished = false;
        String name = null, url = null, prompt = null;
        Integer repeat = null, priority = null, usageCount = null;
        Long delay = null;
        Date date = null, lastUsageDate = null;
        // Absent blocking and ended tags read as false, while absent date and usageCount stay null
        // and the Conversation constructor turns them into the current time and 0.
        boolean blocking = false;
        boolean ended = false;

        while (!finished) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();

                    if ("conversation".equals(tagName) && !started) {
                        started = true;
                    } else if ("name".equals(tagName)) {
                        // nextText consumes the element's text and leaves the parser on that
                        // element's end tag, so the END_TAG case below never acts on child end
                        // tags such as name.
                        name = parser.nextText();
                    } else if ("url".equals(tagName)) {
                        url = parser.nextText();
                    } else if ("blocking".equals(tagName)) {
                        blocking = XmlUtils.parseBooleanValue(parser.nextText());
                    } else if ("prompt".equals(tagName)) {
                        prompt = parser.nextText();
                    } else if ("repeat".equals(tagName)) {
                        repeat = XmlUtils.parseIntegerValue(parser.nextText(), "Repeat");
                    } else if ("delay".equals(tagName)) {
                        delay = XmlUtils.parseLongValue(parser.nextText(), "Delay");
                    } else if ("date".equals(tagName)) {
                        date = XmlUtils.parseDateValue(parser.nextText(), "Date");
                    } else if ("priority".equals(tagName)) {
                        priority = XmlUtils.parseIntegerValue(parser.nextText(), "Priority");
                    } else if ("usageCount".equals(tagName)) {
                        usageCount = XmlUtils.parseIntegerValue(parser.nextText(), "Usage count");
                    } else if ("lastUsageDate".equals(tagName)) {
                        lastUsageDate = XmlUtils.parseDateValue(parser.nextText(), "Last usage date");
                    } else if ("ended".equals(tagName)) {
                        ended = XmlUtils.parseBooleanValue(parser.nextText());
                    } else {
                        skipElement(parser, tagName);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("conversation".equals(parser.getName())) {
                        finished = true;
                    }
                    break;
            }
        }

        // If the input ended before a name or url appeared, the constructor throws
        // IllegalArgumentException here.
        return new Conversation(name, url, blocking, prompt, repeat, delay, date, priority, usageCount, lastUsageDate, ended, null);
    }
}

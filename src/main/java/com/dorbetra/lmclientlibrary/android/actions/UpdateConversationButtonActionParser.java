/*
 * Builds an UpdateConversationButtonAction from an updateConversationButton element: its remove
 * and removeAll attributes plus its name, label, icon, url and position children. Other children
 * go to skipElement, and the loop ends at the element's end tag or at end of document.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * XML parser for the {@link UpdateConversationButtonAction} object.
 *
 */
public final class UpdateConversationButtonActionParser extends ParsedModelBase {

    public UpdateConversationButtonActionParser() {
        super(UpdateConversationButtonAction.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xpp) throws XmlPullParserException, IOException {
        boolean ended = false;
        // Absorbs the first updateConversationButton start tag reached, so the method works
        // whether it begins on that tag or just before it.
        boolean parsingUpdateConversationButton = false;

        String name = null;
        String label = null;
        String icon = null;
        String url = null;
        // position stays null when there is no position child; otherwise its text is turned into
        // an Integer by XmlUtils.parseIntegerValue.
        Integer position = null;

        // Both attributes are read before the first next call, so they come from the event the
        // parser is on at entry, which must be the element's start tag for them to be found.
        String removeId = xpp.getAttributeValue(null, "remove");
        boolean removeAll = XmlUtils.parseBooleanValue(xpp.getAttributeValue(null, "removeAll"));

        while (!ended) {
            // The next tag
            int tag = xpp.next();
            if (tag == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (xpp.getEventType()) {
                case XmlPullParser.START_TAG:     // Start a tag
                    String tagName = xpp.getName();
                    if (("updateConversationButton".equals(tagName)) && !parsingUpdateConversationButton) {
                        parsingUpdateConversationButton = true;
                    } else if ("name".equals(tagName)) {                        // name
                        name = xpp.nextText();
                    } else if ("label".equals(tagName)) {                       // label
                        label = xpp.nextText();
                    } else if ("icon".equals(tagName)) {                        // icon
                        icon = xpp.nextText();
                    } else if ("url".equals(tagName)) {                         // url
                        url = xpp.nextText();
                    } else if ("position".equals(tagName)) {                    // position
                        position = XmlUtils.parseIntegerValue(xpp.nextText(), "Position");
                    } else {
                        skipElement(xpp, tagName);
                    }
                    break;
                case XmlPullParser.END_TAG:     // End a tag
                    if ("updateConversationButton".equals(xpp.getName())) {
                        ended = true;
                    }
                    break;
            }
        }

        return new UpdateConversationButtonAction(name, label, icon, url, position, removeId, removeAll, null);
    }
}

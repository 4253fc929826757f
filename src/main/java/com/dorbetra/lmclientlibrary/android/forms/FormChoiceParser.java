package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

public final class FormChoiceParser extends ParsedModelBase {

    public FormChoiceParser() {
        super(FormChoice.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        String label = null;
        String detail = null;
        String description = null;

        // Extract choice.
        parser.require(XmlPullParser.START_TAG, null, "choice");
        String cid = parser.getAttributeValue(null, "cid");


        // Loop through all the child elements, but finish at end of choice tag.
        boolean isFinished = false;
        while (!isFinished && parser.next() != XmlPullParser.END_DOCUMENT) {
            // Process start and end tags; all other events are ignored.
            switch (parser.getEventType()) {
                // Elements.
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    // nextText leaves the parser on the child's end tag, so the loop moves on to
                    // the next sibling. A repeated child overwrites the earlier value, and a
                    // missing one stays null.
                    if ("label".equals(tagName)) label = parser.nextText();
                    else if ("detail".equals(tagName)) detail = parser.nextText();
                    else if ("description".equals(tagName)) description = parser.nextText();
                    else skipElement(parser, tagName);
                    break;

                // Stop at the end of the choice tag.
                case XmlPullParser.END_TAG:
                    if ("choice".equals(parser.getName())) {
                        isFinished = true;
                    }
                    break;
            }
        }

        return new FormChoice(cid, label, detail, description);
    }
}

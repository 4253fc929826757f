/*
 * Turns an action list element into an ActionList. The date attribute read from its start tag is
 * fixed when the list is created, then each child element is handed to one shared ActionParser and
 * appended in document order. The closing tag that ends parsing can be set, defaulting to
 * "actions", and both constructors reject a null or empty name before any parse.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parser for the action list objects.
 */
public final class ActionListParser extends ParsedModelBase {

    private final String tag;
    private final ActionParser itemParser;

    /**
     * Creates a new parser.
     */
    public ActionListParser() {
        super(ActionList.class);
        this.tag = "actions";
        this.itemParser = new ActionParser();
        validateTag();
    }
    
    /**
     * Creates a new parser with a custom tag name.
     * @param tag Tag to parse
     */
    public ActionListParser(final String tag) {
        super(ActionList.class);
        this.tag = tag;
        this.itemParser = new ActionParser();
        validateTag();
    }
    
    /**
     * Verifies that the set tag is valid.
     */
    private void validateTag() {
        if (tag == null || tag.length() <= 0) {
            throw new IllegalArgumentException("Tag can't be null or empty");
        }
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        // Any element name is accepted here; only the closing name is compared against tag.
        pp.require(XmlPullParser.START_TAG, null, null);
        
        final Date acknowledgeUntil = XmlUtils.parseDateValue(pp.getAttributeValue(null, "acknowledgeUntil"), "Acknowledge until");
        final ActionList actionList = new ActionList(acknowledgeUntil);

        // Stops at the first end tag named like tag, or at the end of the document, returning the
        // list built so far; once ready is set, the condition short-circuits before next(), so the
        // parser stays on that end tag.
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    // Every child start tag is treated as an action, with no filter on its name.
                    ActionList.add(actionList, (Action) itemParser.parse(pp));
                    break;

                case XmlPullParser.END_TAG:
                    if (tag.equals(pp.getName())) {
                        ready = true;
                    }
            }
        }
        
        return actionList;
    }
}

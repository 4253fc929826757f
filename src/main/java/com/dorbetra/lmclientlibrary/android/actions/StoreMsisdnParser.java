/*
 * Copies the msisdn attribute of a storeMsisdn element into a StoreMsisdnAction; the element body
 * is not read.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parser for the store MSISDN action.
 */
public final class StoreMsisdnParser extends ParsedModelBase {
    
    /**
     * Creates a new parser.
     */
    public StoreMsisdnParser() {
        super(StoreMsisdnAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        pp.require(XmlPullParser.START_TAG, null, "storeMsisdn");
        
        // Read before skipElement runs, while the start tag's attributes are still available; a
        // missing attribute gives null.
        final String msisdn = pp.getAttributeValue(null, "msisdn");
        
        skipElement(pp, "storeMsisdn", false);
        
        return new StoreMsisdnAction(msisdn);
    }
}

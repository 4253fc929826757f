/*
 * Reads the value attribute of an openSettings element into an OpenSettingsAction; the element's
 * content is not used.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parser for the open settings action.
 */
public final class OpenSettingsParser extends ParsedModelBase {
    
    /**
     * Creates a new parser.
     */
    public OpenSettingsParser() {
        super(OpenSettingsAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        pp.require(XmlPullParser.START_TAG, null, "openSettings");
        
        // Taken while still on the start tag, where attributes are readable; null if the attribute
        // is missing.
        final String value = pp.getAttributeValue(null, "value");
        
        skipElement(pp, "openSettings", false);
        
        return new OpenSettingsAction(value);
    }
}

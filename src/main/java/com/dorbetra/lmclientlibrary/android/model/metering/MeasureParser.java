/*
 * Turns one XML `m` element into a `Measure` by reading its `perm` and `n` attributes. The static
 * `parseMeasure` lets other parsers call it at their own `m` tags. The `ParsedModelBase` override
 * passes through to the same method.
 */
package com.dorbetra.lmclientlibrary.android.model.metering;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

public final class MeasureParser extends ParsedModelBase {

    public MeasureParser() {
        super(Measure.class);
    }
    
    protected static Measure parseMeasure(XmlPullParser p) throws XmlPullParserException, IOException {
        // The parser must already sit on an `m` start tag; otherwise `require` throws
        // XmlPullParserException.
        p.require(XmlPullParser.START_TAG, null, "m");
        
        Integer permission = XmlUtils.parseIntegerValue(p.getAttributeValue(null, "perm"), "Permission");
        Integer usageCount = XmlUtils.parseIntegerValue(p.getAttributeValue(null, "n"), "Usage count");
        
        // Runs after the attributes are read, because moving on loses the current tag's
        // attributes.
        skipElement(p, "m", false);
        
        return new Measure(permission, usageCount);
    }

    @Override
    protected final Object parseObject(XmlPullParser p) throws XmlPullParserException, IOException {
        return parseMeasure(p);
    }
}

/*
 * Builds one `Metrics` from a `metrics` element by walking pull-parser events until that element's
 * end tag or the end of the document. Each known child tag fills a local value: start, end, the
 * measures list or the uploaded flag. Measures are delegated to `MeasureParser.parseMeasure`.
 * Unknown tags are skipped. The gathered values go to the public `Metrics` constructor, which
 * checks them.
 */
package com.dorbetra.lmclientlibrary.android.model.metering;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

public final class MetricsParser extends ParsedModelBase {

    private final MeasureParser measureParser = new MeasureParser();

    public MetricsParser() {
        super(Metrics.class);
    }
    
    @Override
    protected final Object parseObject(XmlPullParser p) throws XmlPullParserException, IOException {
        Date start = null;
        Date end = null;
        List measures = new ArrayList();
        boolean uploaded = false;
        
        boolean rootElementFound = false;
        // parse xml
        boolean done = false;
        // `done` is set at the closing `metrics` tag, so a caller can continue reading events
        // after this element.
        while(!done && p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.getEventType()) {
                case XmlPullParser.START_TAG:
                    String tag = p.getName();
                    // Only the first `metrics` tag counts as the root; a nested one falls through
                    // to `skipElement`.
                    if ("metrics".equals(tag) && !rootElementFound) {
                        rootElementFound = true;
                    } else if ("start".equals(tag)) {
                        // `nextText` consumes the text and the closing tag. If `start` appears
                        // twice, the later value wins.
                        start = XmlUtils.parseDateValue(p.nextText(), "Start");
                    } else if ("end".equals(tag)) {
                        end = XmlUtils.parseDateValue(p.nextText(), "End");
                    } else if ("m".equals(tag)) {
                        measures.add(MeasureParser.parseMeasure(p));
                    } else if ("uploaded".equals(tag)) {
                        uploaded = XmlUtils.parseBooleanValue(p.nextText());
                    } else {
                        skipElement(p, tag);
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    if ("metrics".equals(p.getName())) {
                        done = true;
                    }
                    break;
            }
        }
        
        // A missing `start` or `end` leaves the value null, which the `Metrics` constructor
        // rejects with IllegalArgumentException. The final null fills the constructor parameter
        // that it ignores.
        return new Metrics(start, end, measures, uploaded, null);
    }
}

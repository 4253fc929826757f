/*
 * Rebuilds a `StoreMetricsRequest` from XML. It collects every `metrics` element it meets into a
 * list. Each element is parsed by one reused `MetricsParser`, and other tags are skipped. The loop
 * ends at a closing tag named `storeMetricsAction` or at the end of the document.
 */
package com.dorbetra.lmclientlibrary.android.model.req;

import com.dorbetra.lmclientlibrary.android.model.metering.MetricsParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

public final class StoreMetricsRequestParser extends ParsedModelBase {

    private final MetricsParser metricsParser = new MetricsParser();

    public StoreMetricsRequestParser() {
        super(StoreMetricsRequest.class);
    }
    
    @Override
    protected final Object parseObject(XmlPullParser p) throws XmlPullParserException, IOException {
        List metrics = new ArrayList();
        
        // parse xml
        boolean done = false;
        // Any `metrics` start tag adds one entry, so an input with zero such tags yields a request
        // with an empty list.
        while(!done && p.next() != XmlPullParser.END_DOCUMENT) {
            switch (p.getEventType()) {
                case XmlPullParser.START_TAG:
                    String tag = p.getName();
                    if ("metrics".equals(tag)) {
                        // Control passes to `MetricsParser` at the `metrics` start tag. Inside,
                        // that parser treats the tag it sees first as its root.
                        metrics.add(this.metricsParser.parse(p));
                    } else {
                        skipElement(p, tag);
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    // Only this tag name ends the loop; other closing tags are passed over.
                    if ("storeMetricsAction".equals(p.getName())) {
                        done = true;
                    }
                    break;
            }
        }
        
        // create action
        return new StoreMetricsRequest(metrics);
    }
}

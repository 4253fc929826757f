/*
 * Builds an HttpAction from an http element in one pass over its children: uri, licenseServerPath,
 * method and body are read as text, and sendClientContext and synchronous as booleans. A nested
 * parameters list has its param entries read by HttpParameterParser. Unknown children at either
 * level go to skipElement, and every value absent from the XML keeps its initial value.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parser for the HTTP action.
 */
public final class HttpActionParser extends ParsedModelBase {

    /**
     * Creates a new parser.
     */
    public HttpActionParser() {
        super(HttpAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        String uriPath = null;
        String licenseServerPath = null;
        String method = null;
        String body = null;
        // Stays null when no parameters element appears; an empty parameters element yields an
        // empty list instead.
        List<HttpParameter> parameters = null;
        // Both flags default to false when their elements are missing.
        Boolean sendClientContext = false;
        Boolean synchronous = false;

        pp.require(XmlPullParser.START_TAG, null, "http");

        for (boolean ready1 = false; !ready1 && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("uri".equals(tag)) {
                        uriPath = pp.nextText();
                    } else if ("licenseServerPath".equals(tag)) {
                        licenseServerPath = pp.nextText();
                    } else if ("method".equals(tag)) {
                        method = pp.nextText();
                    } else if ("parameters".equals(tag)) {
                        // Parse parameters
                        parameters = new ArrayList<HttpParameter>();
                        
                        // One parameter parser is created for each parameters element and reused
                        // for each param inside it; a second parameters element replaces the
                        // earlier list rather than adding to it.
                        final HttpParameterParser httpParameterListParser = new HttpParameterParser();
                        
                        // The inner loop consumes events up to the closing parameters tag, so the
                        // outer loop resumes after it without seeing that end tag as its own.
                        for (boolean ready2 = false; !ready2 && pp.next() != XmlPullParser.END_DOCUMENT;) {
                            switch (pp.getEventType()) {
                                case XmlPullParser.START_TAG:
                                    final String parameterTag = pp.getName();

                                    if ("param".equals(parameterTag)) {
                                        parameters.add((HttpParameter) httpParameterListParser.parse(pp));
                                    } else {
                                        skipElement(pp, parameterTag);
                                    }

                                    break;

                                case XmlPullParser.END_TAG:
                                    if ("parameters".equals(pp.getName())) {
                                        ready2 = true;
                                    }
                            }
                        }
                    } else if ("body".equals(tag)) {
                        body = pp.nextText();
                    } else if ("sendClientContext".equals(tag)) {
                        // nextText reads the element's text, and the parsed result replaces the
                        // false default.
                        sendClientContext = XmlUtils.parseBooleanValue(pp.nextText());
                    } else if ("synchronous".equals(tag)) {
                        synchronous = XmlUtils.parseBooleanValue(pp.nextText());
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("http".equals(pp.getName())) {
                        ready1 = true;
                    }
            }
        }

        // Arguments follow the constructor's order, with parameters placed before body.
        return new HttpAction(uriPath, licenseServerPath, method, parameters, body, sendClientContext, synchronous);
    }
    
}

/*
 * Reads a serviceInfoGroup XML element, as produced by ServiceInformationGroup.writeTo, into a
 * ServiceInformationGroup. parseObject walks the group's children for title and position. On
 * reaching informations it hands off to parseItems, which passes each info child to the shared
 * item parser and returns at the informations end tag. Both loops also stop at the end of the
 * document.
 */
package com.dorbetra.lmclientlibrary.android.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

public final class ServiceInformationGroupParser extends ParsedModelBase {

    /**
     * One item parser serves every info element of every group this instance reads.
     */
    private final ServiceInformationItemParser itemParser = new ServiceInformationItemParser();

    public ServiceInformationGroupParser() { super(ServiceInformationGroup.class); }

    /**
     * Adds to the given list instead of making a new one, so several informations sections in one
     * group all append to the same list.
     */
    private List parseItems(List list, XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean finished = false;

        while (!finished) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String itemName = parser.getName();

                    if ("info".equals(itemName)) {
                        list.add(itemParser.parse(parser));
                    } else {
                        skipElement(parser, itemName);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("informations".equals(parser.getName())) {
                        finished = true;
                    }
                    break;
            }
        }

        return list;
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean started = false;
        boolean finished = false;

        String title = null;
        Integer position = null;
        List list = new ArrayList();

        while (!finished) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                break;
            }

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    // Only the first serviceInfoGroup start tag opens the group; a nested one is
                    // skipped like any unknown tag.
                    if ("serviceInfoGroup".equals(name) && !started) {
                        started = true;
                    } else if ("title".equals(name)) {
                        title = parser.nextText();
                    } else if ("position".equals(name)) {
                        position = XmlUtils.parseIntegerValue(parser.nextText(), "Position");
                    } else if ("informations".equals(name)) {
                        parseItems(list, parser);
                    } else {
                        skipElement(parser, name);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("serviceInfoGroup".equals(parser.getName())) {
                        finished = true;
                    }
                    break;
            }
        }

        // An absent informations element leaves the list empty, which the constructor accepts,
        // while an absent title makes it throw IllegalArgumentException.
        return new ServiceInformationGroup(title, position, list);
    }
}

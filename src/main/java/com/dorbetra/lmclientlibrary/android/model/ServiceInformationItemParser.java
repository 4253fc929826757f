/*
 * Builds one ServiceInformationItem from an info element whose data sits entirely in attributes,
 * as ServiceInformationItem.writeTo emits it.
 */
package com.dorbetra.lmclientlibrary.android.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

public final class ServiceInformationItemParser extends ParsedModelBase {

    public ServiceInformationItemParser() {
        super(ServiceInformationItem.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the parser is on an info start tag, the only state
        // in which attribute values can be read.
        parser.require(XmlPullParser.START_TAG, null, "info");

        String name = parser.getAttributeValue(null, "name");
        String label = parser.getAttributeValue(null, "label");
        String dataType = parser.getAttributeValue(null, "dataType");
        String dataValue = parser.getAttributeValue(null, "dataValue");

        Integer position = XmlUtils.parseIntegerValue(parser.getAttributeValue(null, "position"), "Position");

        skipElement(parser, "info", false);

        // Missing name or label attributes come back as null, and the constructor then throws
        // IllegalArgumentException.
        return new ServiceInformationItem(name, label, dataType, dataValue, position);
    }
}

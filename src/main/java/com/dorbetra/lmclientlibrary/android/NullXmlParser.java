/*
 * XML value parser that returns null without reading from the pull parser, so its position is left
 * unchanged.
 */
package com.dorbetra.lmclientlibrary.android;

import org.xmlpull.v1.XmlPullParser;

import unnamed.XmlValueParser;

final class NullXmlParser implements XmlValueParser
{
    private ManageLicenseActivity activity;

    NullXmlParser(ManageLicenseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object parse(XmlPullParser parser)
    {
        return null;
    }
}

/*
 * Reads a datefield tag into a FormDateField, taking its name, label, type, value and error flag
 * from the attributes alone.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

public final class FormDateFieldParser extends ParsedModelBase {

    public FormDateFieldParser() {
        super(FormDateField.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "datefield");
        String name = FormNamedElement.parseName(parser);
        String label = parser.getAttributeValue(null, "label");
        String type = parser.getAttributeValue(null, "type");
        String value = parser.getAttributeValue(null, "value");
        String hasErrors = parser.getAttributeValue(null, "hasErrors");
        // Any child content is passed over, so only the start tag's attributes reach the model.
        skipElement(parser, "datefield", false);
        // hasErrors arrives as text, or null when absent, and XmlUtils turns it into a boolean.
        return new FormDateField(name, label, type, value, XmlUtils.parseBooleanValue(hasErrors));
    }
}

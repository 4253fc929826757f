package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

public final class FormFieldGroupParser extends ParsedModelBase {

    /**
     * A single element parser is reused for every child of the group.
     */
    private final FormElementParser elementParser = new FormElementParser();

    public FormFieldGroupParser() {
        super(FormFieldGroup.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "fieldgroup");
        // Create a model object.
        FormFieldGroup formFieldGroup = new FormFieldGroup();

        // Loop through all the child elements, but finish at end of fieldgroup tag.
        boolean isFinished = false;
        // Stops at the closing fieldgroup tag, or at the end of the document if it is never
        // closed.
        while (!isFinished && parser.next() != XmlPullParser.END_DOCUMENT) {
            // Process start and end tags; all other events are ignored.
            switch (parser.getEventType()) {
                // Elements.
                case XmlPullParser.START_TAG:
                    FormElement element = (FormElement) elementParser.parse(parser);

                    // Unsupported children come back as null and are dropped here, as FormParser
                    // does.
                    if (null != element) {
                        formFieldGroup.addElement(element);
                    }
                    break;

                // Stop at the end of the fieldgroup tag.
                case XmlPullParser.END_TAG:
                    if ("fieldgroup".equals(parser.getName())) {
                        isFinished = true;
                    }
                    break;
            }
        }

        return formFieldGroup;
    }
}

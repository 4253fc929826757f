/*
 * Reads a form element into a Form: its title and action attributes, an optional ondisplay action
 * list, and the child elements in order. Every other child tag goes to one shared
 * FormElementParser, and the loop ends at the closing form tag.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.ActionListParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

public final class FormParser extends ParsedModelBase {

    private final FormElementParser elementParser = new FormElementParser();

    public FormParser() {
        super(Form.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The root may have any name, but only a closing tag named "form" stops the loop, so other
        // roots are read until the document ends.
        parser.require(XmlPullParser.START_TAG, null, null);
        String title = parser.getAttributeValue(null, "title");
        String action = parser.getAttributeValue(null, "action");
        List<FormElement> elements = new ArrayList();
        ActionList onDisplay = null;

        // Loop through all the child elements, but finish at end of form tag.
        boolean isFinished = false;
        while (!isFinished && parser.next() != XmlPullParser.END_DOCUMENT) {

            // Process start and end tags; all other events are ignored.
            switch (parser.getEventType()) {
                // Elements.
                case XmlPullParser.START_TAG:
                    if ("ondisplay".equals(parser.getName())) {
                        // If several ondisplay tags appear, the last one wins.
                        onDisplay = (ActionList) new ActionListParser("ondisplay").parse(parser);
                    } else {
                        FormElement element = (FormElement) elementParser.parse(parser);

                        if (null != element) {
                            elements.add(element);
                        }
                    }
                    break;

                // Stop at the end of the form tag.
                case XmlPullParser.END_TAG:
                    // Only the closing form tag ends the loop; any other end tag is ignored.
                    if (parser.getName().equals("form")) {
                        isFinished = true;
                    }
                    break;
            }
        }

        // onDisplay stays null when no ondisplay tag was seen, and elements may be empty.
        return new Form(title, action, onDisplay, elements);
    }
}

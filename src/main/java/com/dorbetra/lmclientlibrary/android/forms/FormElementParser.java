/*
 * Picks the parser for an element by the name of the current start tag and returns that parser's
 * result as a FormElement. Each branch builds a fresh parser that reads from the same
 * XmlPullParser, so the stream moves on as that parser consumes the element. FormParser and
 * FormFieldGroupParser both route their children through here.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

public final class FormElementParser extends ParsedModelBase {

    public FormElementParser() {
        super(FormElement.class);
    }

    @Override
    public final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Any tag name is accepted. If the current event is not a start tag, require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, null);
        String tagName = parser.getName();

        // Names match exactly and by case, so "Button" or "TEXT" falls through to the skip branch
        // below.
        if (tagName.equals("button")) {
            // The cast holds only if each delegated parser yields a FormElement; any other result
            // throws ClassCastException here.
            return (FormElement) new FormButtonParser().parse(parser);
        } else if (tagName.equals("buttongroup")) {
            return (FormElement) new FormButtonGroupParser().parse(parser);
        } else if (tagName.equals("choicelist")) {
            return (FormElement) new FormChoiceListParser().parse(parser);
        } else if (tagName.equals("currentchoice")) {
            return (FormElement) new FormCurrentChoiceParser().parse(parser);
        } else if (tagName.equals("text")) {
            return (FormElement) new FormTextParser().parse(parser);
        } else if (tagName.equals("textfield")) {
            return (FormElement) new FormTextFieldParser().parse(parser);
        } else if (tagName.equals("select")) {
            return (FormElement) new FormSelectParser().parse(parser);
        } else if (tagName.equals("datefield")) {
            return (FormElement) new FormDateFieldParser().parse(parser);
        } else if ("fieldgroup".equals(tagName)) {
            return (FormElement) new FormFieldGroupParser().parse(parser);
        } else if ("checkbox".equals(tagName)) {
            return (FormElement) new FormCheckBoxParser().parse(parser);
        } else if ("radiogroup".equals(tagName)) {
            return (FormElement) new FormRadioGroupParser().parse(parser);
        } else if ("definitions".equals(tagName)) {
            return (FormElement) new FormDefinitionListParser().parse(parser);
        } else if ("weblink".equals(tagName)) {
            return (FormElement) new FormWebLinkParser().parse(parser);
        } else if ("separator".equals(tagName)) {
            return (FormElement) new FormSeparatorParser().parse(parser);
        } else {
            // Found an unsupported element. Skip.
            skipElement(parser, tagName);
            // Unknown tags are skipped with their content and yield null. Callers must expect
            // null: FormParser and FormFieldGroupParser drop it.
            return null;
        }
    }
}

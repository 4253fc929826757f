/*
 * Parses one conversation step from XML. It reads the current start tag's type attribute and hands
 * the parser to either the form parser or the action list parser.
 */
package com.dorbetra.lmclientlibrary.android;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.dorbetra.lmclientlibrary.android.actions.ActionListParser;
import com.dorbetra.lmclientlibrary.android.forms.FormParser;

import unnamed.ParsedModelBase;

/**
 * Primitive used to parse a conversation step.
 * 
 */
public final class ConversationStepParser extends ParsedModelBase
{
    public ConversationStepParser()
    {
        super(ConversationStep.class);
    }

    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Throws XmlPullParserException unless the parser sits on a start tag; any tag name and
        // namespace are accepted.
        parser.require(XmlPullParser.START_TAG, null, null);

        ConversationStep parsed = null;

        final String type = parser.getAttributeValue(null, "type");

        // Any other type, or a missing attribute, leaves parsed null, so the caller gets null
        // back.
        if ("form".equals(type))
        {
            parsed = (ConversationStep)new FormParser( ).parse(parser);
        }
        else if ("actions".equals(type))
        {
            parsed = (ConversationStep)new ActionListParser("actions").parse(parser);
        }

        return parsed;
    }
}

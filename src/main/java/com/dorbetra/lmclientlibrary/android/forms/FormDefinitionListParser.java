/*
 * Reads a definitions XML element into a FormDefinitionList. Each def child is parsed by a shared
 * FormDefinitionParser and collected in document order, and other children are skipped. The loop
 * stops at the closing definitions tag or at the end of the document. The list is created
 * afterwards and filled from the collected definitions.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form definition list.
 */
public final class FormDefinitionListParser extends ParsedModelBase  {
    private final FormDefinitionParser definitionParser = new FormDefinitionParser();
    
    public FormDefinitionListParser() {
        super(FormDefinitionList.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "definitions");
        
        // An element without def children yields an empty list rather than null.
        List<FormDefinition> definitions = new ArrayList<FormDefinition>();
        boolean done = false;
        int eventType;
        
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("def".equals(tagName)) {
                        definitions.add((FormDefinition) definitionParser.parse(parser));
                    }
                    else {
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    // Only an end tag named definitions ends the loop; any other end tag seen here
                    // leaves done false.
                    done = parser.getName().equals("definitions");
                    
                    break;
            }
        }
        
        FormDefinitionList list = new FormDefinitionList();
        
        for (FormDefinition def : definitions) {
            list.add(def);
        }
        
        return list;
    }
}

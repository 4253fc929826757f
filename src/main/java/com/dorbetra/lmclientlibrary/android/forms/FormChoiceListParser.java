/*
 * Reads a choicelist XML element into a FormChoiceList. The name and action attributes are read on
 * the start tag. The child loop sends each choice element to a shared FormChoiceParser and
 * collects the results in order. It hands an onchoice element to a new ActionListParser for the
 * list's actions and skips anything else. The list itself is only built after the loop, since its
 * constructor needs the action list, which may follow the choices.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

/**
 * Parses a form choice list.
 */
public final class FormChoiceListParser extends ParsedModelBase  {
    private final FormChoiceParser choiceParser = new FormChoiceParser();
    
    public FormChoiceListParser() {
        super(FormChoiceList.class);
    }
    
    @Override
    protected Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "choicelist");
        
        String listName = parser.getAttributeValue(null, "name");
        String listAction = parser.getAttributeValue(null, "action");
        
        // Choices are buffered here because the FormChoiceList cannot be created until the
        // onchoice actions, wherever they sit among the children, are known.
        List<FormChoice> choices = new ArrayList<FormChoice>();
        ActionList clickActionList = null;
        
        boolean done = false;
        int eventType;
        
        while (!done && parser.next() != XmlPullParser.END_DOCUMENT) {
            eventType = parser.getEventType();
            
            switch(eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if ("choice".equals(tagName)) {
                        choices.add((FormChoice) choiceParser.parse(parser));
                    }
                    else if ("onchoice".equals(tagName)) {
                        com.dorbetra.lmclientlibrary.android.actions.ActionListParser parsingUtils = new com.dorbetra.lmclientlibrary.android.actions.ActionListParser("onchoice");
                        clickActionList = (ActionList) parsingUtils.parse(parser);
                    }
                    else {
                        skipElement(parser, tagName);
                    }
                    
                    break;
                    
                case XmlPullParser.END_TAG:
                    done = parser.getName().equals("choicelist");
                    
                    break;
            }
        }
        
        // clickActionList is null when no onchoice child was found; the buffered choices are then
        // added in document order.
        FormChoiceList list = new FormChoiceList(listName, listAction, clickActionList);
        
        for (FormChoice choice : choices) {
            list.add(choice);
        }
        
        return list;
    }
}

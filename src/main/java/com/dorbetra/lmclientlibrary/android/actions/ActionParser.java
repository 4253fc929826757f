package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;

import com.dorbetra.lmclientlibrary.android.model.req.StoreMetricsRequestParser;

/**
 * XML parser for the {@link Action} objects (subclasses). This parser checks the tag of the
 * current action read and delegates the parsing to a dedicated parser for each type of action
 * if the parser is found.
 *
 */
public final class ActionParser extends ParsedModelBase {

    public ActionParser() {
        super(Action.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xpp) throws XmlPullParserException, IOException {
        /*
        Make a check on the current tag to find out what type of action we have, and the parse
        is done in different action parsers
         */

        Action action = null;
        // The caller must leave xpp on an action's start tag, since only its name selects the
        // parser. Matching is exact and case-sensitive. Each delegate is a new instance that
        // consumes the whole element.
        String tagName = xpp.getName();

        if ("notification".equals(tagName)) {
            action = (Action) new NotificationActionParser().parse(xpp);
        } else if ("installRightsObject".equals(tagName)) {
            action = (Action) new InstallRightsObjectParser().parse(xpp);
        } else if ("continueConversation".equals(tagName)) {
            action = (Action) new ContinueConversationActionParser().parse(xpp);
        } else if ("startConversation".equals(tagName)) {
            action = (Action) new StartConversationParser().parse(xpp);
        } else if ("updateConversationButton".equals(tagName)) {
            action = (Action) new UpdateConversationButtonActionParser().parse(xpp);
        } else if ("updateServiceInformation".equals(tagName)) {
            action = (Action) new UpdateServiceInformationParser().parse(xpp);
        } else if ("storeConversation".equals(tagName)) {
            action = (Action) new StoreConversationParser().parse(xpp);
        } else if ("endConversation".equals(tagName)) {
            action = (Action) new EndConversationParser().parse(xpp);
        } else if ("sms".equals(tagName)) {
            action = (Action) new SmsActionParser().parse(xpp);
        } else if ("polling".equals(tagName)) {
            action = (Action) new PollingParser().parse(xpp);
        } else if ("storeMsisdn".equals(tagName)) {
            action = (Action) new StoreMsisdnParser().parse(xpp);
        } else if ("http".equals(tagName)) {
            action = (Action) new HttpActionParser().parse(xpp);
        } else if ("browseWeb".equals(tagName)) {
            action = (Action) new BrowseWebParser().parse(xpp);
        } else if ("storeMetricsAction".equals(tagName)) {
            // storeMetricsAction is parsed by the request model's parser and cast to Action like
            // the other results.
            action = (Action) new StoreMetricsRequestParser().parse(xpp);
        } else if ("changeWaitMessage".equals(tagName)) {
            action = (Action) new ChangeWaitMessageActionParser().parse(xpp);
        } else if ("checkConnection".equals(tagName)) {
            action = (Action) new CheckConnectionParser().parse(xpp);
        } else if ("openSettings".equals(tagName)) {
            action = (Action) new OpenSettingsParser().parse(xpp);
        } else {
            // Skip the element to keep parsing others
            skipElement(xpp, tagName);
        }

        // Null for any tag name not listed above, after its element has been skipped, so callers
        // must expect a null action.
        return action;
    }
}

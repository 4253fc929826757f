/*
 * Builds an InstallRightsObjectAction from an installRightsObject element. Its encodedRightsObject
 * child goes to a nested parser, and other children are passed to skipElement until the closing
 * tag.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.EncodedRightsObject;
import unnamed.EncodedRightsObjectParser;
import unnamed.ParsedModelBase;

/**
 * Parser for the install rights object action.
 */
public final class InstallRightsObjectParser extends ParsedModelBase {
    
    /**
     * Created once per instance and reused across every parse call of this parser.
     */
    private final EncodedRightsObjectParser rightsObjectParser = new EncodedRightsObjectParser();
    
    /**
     * Creates a new parser.
     */
    public InstallRightsObjectParser() {
        super(InstallRightsObjectAction.class);
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        // Remains null, and is passed that way to the action, if no encodedRightsObject child
        // appears before the closing tag or end of document.
        EncodedRightsObject encodedRightsObject = null;
        
        pp.require(XmlPullParser.START_TAG, null, "installRightsObject");
        
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("encodedRightsObject".equals(tag)) {
                        // The nested parser starts on this child's start tag; a second such child
                        // replaces the first result.
                        encodedRightsObject = (EncodedRightsObject) rightsObjectParser.parse(pp);
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("installRightsObject".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }
        
        return new InstallRightsObjectAction(encodedRightsObject);
    }
    
}

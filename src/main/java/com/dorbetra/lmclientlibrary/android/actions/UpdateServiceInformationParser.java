/*
 * Builds an UpdateServiceInformationAction from an updateServiceInformation element. A remove
 * attribute and removeAll flag come from its start tag, and a service information group is parsed
 * from a serviceInfoGroup child. Other children are passed to skipElement.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import java.io.IOException;

import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroupParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ParsedModelBase;
import unnamed.XmlUtils;

/**
 * Parser for the update service information action.
 */
public final class UpdateServiceInformationParser extends ParsedModelBase {
    
    /**
     * Created in the constructor and shared by every parse call of this instance.
     */
    private final ServiceInformationGroupParser serviceInfoGroupParser;
    
    /**
     * Creates a new parser.
     */
    public UpdateServiceInformationParser() {
        super(UpdateServiceInformationAction.class);
        
        serviceInfoGroupParser = new ServiceInformationGroupParser();
    }
    
    @Override
    protected Object parseObject(final XmlPullParser pp) throws XmlPullParserException, IOException {
        ServiceInformationGroup serviceInfoGroup = null;
        
        // No require check comes before this, so the caller must already have the parser on the
        // element's start tag for the attributes to be read; the element name is only checked at
        // the closing tag.
        final String groupToRemove = pp.getAttributeValue(null, "remove");
        final boolean removeAll = XmlUtils.parseBooleanValue(pp.getAttributeValue(null, "removeAll"));
        
        for (boolean ready = false; !ready && pp.next() != XmlPullParser.END_DOCUMENT;) {
            switch (pp.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = pp.getName();

                    if ("serviceInfoGroup".equals(tag)) {
                        // A repeated serviceInfoGroup child replaces the earlier group; without
                        // one, the action receives null.
                        serviceInfoGroup = (ServiceInformationGroup) serviceInfoGroupParser.parse(pp);
                    } else {
                        skipElement(pp, tag);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("updateServiceInformation".equals(pp.getName())) {
                        ready = true;
                    }
            }
        }
        
        return new UpdateServiceInformationAction(groupToRemove, removeAll, serviceInfoGroup);
    }
}

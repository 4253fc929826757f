/*
 * Reads one license element from a pull parser into a License. It walks events until the matching
 * closing license tag, parsing ids, dates and flags through XmlUtils and handing the
 * productDefinition, customer and device subtrees to their own parser objects. Elements it does
 * not recognise go to skipElement. An unknown status value aborts parsing with
 * IllegalArgumentException.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LicenseXmlParser extends ParsedModelBase {
    public LicenseXmlParser() {
        super(License.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Event type 2 is XmlPullParser.START_TAG, so the parser must sit on the opening license
        // tag when this method is called.
        xmlPullParser.require(2, null, "license");
        Long l = null;
        // The status code stays -1 when no status element appears; otherwise active, inactive,
        // revoked and expired map to 1, 2, 3 and 4.
        int i = -1;
        Date date = null;
        ProductDefinition productDefinition = null;
        StringHolder stringHolder = null;
        ValueHolder valueHolder = null;
        Date date2 = null;
        Date date3 = null;
        boolean z = false;
        boolean z2 = false;
        String str = null;
        String str2 = null;
        boolean z3 = false;
        // Stops at the closing license tag or at end of document (event 1), whichever comes first.
        // Any field whose element is absent keeps its null, false or -1 default.
        while (!z3 && xmlPullParser.next() != 1) {
            switch (xmlPullParser.getEventType()) {
                case 2:
                    String name = xmlPullParser.getName();
                    if ("id".equals(name)) {
                        l = XmlUtils.parseLongValue(xmlPullParser.nextText(), "ID");
                    } else if ("status".equals(name)) {
                        String nextText2 = xmlPullParser.nextText();
                        if ("active".equalsIgnoreCase(nextText2)) {
                            i = 1;
                        } else if ("inactive".equalsIgnoreCase(nextText2)) {
                            i = 2;
                        } else if ("revoked".equalsIgnoreCase(nextText2)) {
                            i = 3;
                        } else if ("expired".equalsIgnoreCase(nextText2)) {
                            i = 4;
                        } else {
                            throw new IllegalArgumentException("License status must be one of active, inactive, revoked or expired, got '" + nextText2 + "'");
                        }
                    } else if ("creationdate".equals(name)) {
                        date3 = XmlUtils.parseDateValue(xmlPullParser.nextText(), "Creation date");
                    } else if ("expirationdate".equals(name)) {
                        date2 = XmlUtils.parseDateValue(xmlPullParser.nextText(), "Expiration date");
                    } else if ("productDefinition".equals(name)) {
                        // The subtree is read by a separate parser object working on the same
                        // XmlPullParser.
                        productDefinition = (ProductDefinition) new ProductDefinitionParser().parse(xmlPullParser);
                    } else if ("customer".equals(name)) {
                        stringHolder = (StringHolder) new CustomerParser().parse(xmlPullParser);
                    } else if ("device".equals(name)) {
                        valueHolder = (ValueHolder) new DeviceParser().parse(xmlPullParser);
                    } else if ("lastmodificationdate".equals(name)) {
                        date = XmlUtils.parseDateValue(xmlPullParser.nextText(), "Last modification date");
                    } else if ("hasProductChanges".equals(name)) {
                        z = XmlUtils.parseBooleanValue(xmlPullParser.nextText());
                    } else if ("hasUpgrades".equals(name)) {
                        z2 = XmlUtils.parseBooleanValue(xmlPullParser.nextText());
                    } else if ("salt".equals(name)) {
                        str = xmlPullParser.nextText();
                    } else if ("activationCode".equals(name)) {
                        str2 = xmlPullParser.nextText();
                    } else {
                        skipElement(xmlPullParser, name);
                    }
                    break;
                // Event type 3 is END_TAG; closing tags of other elements are ignored.
                case 3:
                    if ("license".equals(xmlPullParser.getName())) {
                        z3 = true;
                        break;
                    }
                    break;
            }
        }
        // Arguments follow License's constructor order, not the order the locals were declared:
        // expiration date comes third, creation date seventh and last modification date eighth.
        return new License(l, i, date2, productDefinition, stringHolder, valueHolder, date3, date, z, z2, str, str2);
    }
}

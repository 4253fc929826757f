/*
 * Parses a policy XML element into UsageLimits, with one optional numeric field for each known
 * child element. Values are read through XmlUtils helpers as Integer, Long or Double, each with a
 * readable label, and any unrecognized child is skipped. Fields whose element is absent stay null
 * and reach UsageLimits as null.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PolicyParser extends ParsedModelBase {
    public PolicyParser() {
        super(UsageLimits.class);
    }

    @Override
    protected final Object parseObject(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must already be on the policy start tag; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "policy");

        Integer maxNumberOfUnreadNotificationsPrompts = null;
        Long messagesDownloadInterval = null;
        Long gracePeriod = null;
        Long maxOfflineTime = null;
        Integer maxCommunicationsFailure = null;
        Long messagesDownloadIntervalOnFailure = null;
        Double serverTimeDownloadProbability = null;
        Long metricsInterval = null;
        Long metricsMemory = null;
        Long localeUpdateCooldown = null;

        boolean endTagReached = false;
        // The loop ends at the policy end tag or at the document end. A child that appears twice
        // keeps its last value, because each match overwrites the local.
        while (!endTagReached && parser.next() != XmlPullParser.END_DOCUMENT) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("maxNumberOfUnreadNotificationsPrompts".equals(name)) {
                        maxNumberOfUnreadNotificationsPrompts = XmlUtils.parseIntegerValue(parser.nextText(), "Max number of unread notifications prompts");
                    } else if ("messagesDownloadInterval".equals(name)) {
                        messagesDownloadInterval = XmlUtils.parseLongValue(parser.nextText(), "Messages download interval");
                    } else if ("maxOfflineTime".equals(name)) {
                        maxOfflineTime = XmlUtils.parseLongValue(parser.nextText(), "Max offline time");
                    } else if ("maxCommunicationsFailure".equals(name)) {
                        maxCommunicationsFailure = XmlUtils.parseIntegerValue(parser.nextText(), "Max communications failure");
                    } else if ("messagesDownloadIntervalOnFailure".equals(name)) {
                        messagesDownloadIntervalOnFailure = XmlUtils.parseLongValue(parser.nextText(), "Messages download interval on failure");
                    } else if ("gracePeriod".equals(name)) {
                        gracePeriod = XmlUtils.parseLongValue(parser.nextText(), "Grace period");
                    } else if ("serverTimeDownloadProbability".equals(name)) {
                        // serverTimeDownloadProbability is the only field parsed as a Double.
                        serverTimeDownloadProbability = XmlUtils.parseDoubleValue(parser.nextText(), "Server time download probability");
                    } else if ("metricsInterval".equals(name)) {
                        metricsInterval = XmlUtils.parseLongValue(parser.nextText(), "Metrics interval");
                    } else if ("metricsMemory".equals(name)) {
                        metricsMemory = XmlUtils.parseLongValue(parser.nextText(), "Metrics memory");
                    } else if ("localeUpdateCooldown".equals(name)) {
                        localeUpdateCooldown = XmlUtils.parseLongValue(parser.nextText(), "Locale update cooldown");
                    } else {
                        // skipElement consumes the whole unknown subtree, so its inner tags are
                        // never matched against the names above.
                        skipElement(parser, name);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("policy".equals(parser.getName())) {
                        endTagReached = true;
                    }
                    break;
            }
        }

        // UsageLimits takes its arguments in its own order, not the declaration order above:
        // gracePeriod is third and maxOfflineTime fourth. Because both are Long, swapping them
        // here would compile and silently exchange the values.
        return new UsageLimits(maxNumberOfUnreadNotificationsPrompts, messagesDownloadInterval, gracePeriod, maxOfflineTime, maxCommunicationsFailure, messagesDownloadIntervalOnFailure, serverTimeDownloadProbability, metricsInterval, metricsMemory, localeUpdateCooldown);
    }
}

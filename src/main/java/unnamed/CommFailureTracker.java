/*
 * Tracks communication failures in an in-memory string map and checks them against the limits of a
 * rights object's policy. recordFailure stamps the first failure time once and raises the count,
 * resetFailures removes both keys, and checkLimits throws CommunicationLimitException when the
 * stored values pass the policy's duration and level. All times come from the ClientInfo clock.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.CommunicationLimitException;

import java.util.HashMap;
import java.util.Map;

public final class CommFailureTracker extends LocalizingBase {
    private final Map values;

    public CommFailureTracker() {
        values = new HashMap();
    }

    /**
     * Returns the stored text parsed as an Integer, or Default when the key is absent.
     */
    private Integer getInteger(String key, Integer Default) {
        String val = (String) values.get(key);
        if (val != null) {
            return Integer.valueOf(val);
        }

        return Default;
    }

    private void removeValue(String key) {
        values.remove(key);
    }

    private void putValue(String key, String value) {
        values.put(key, value);
    }

    protected final void recordFailure() {
        Integer failures = getInteger("comm.numberOfFailures", 0);

        // The first failure time is kept until resetFailures, so offline time counts from the
        // start of the current run of failures.
        if (!values.containsKey("comm.firstFailure")) {
            putValue("comm.firstFailure", Long.toString(ClientInfo.getInstance().getManagers().getTime().now().getTime()));
        }

        // A missing count reads as 0, so the first failure stores "1".
        putValue("comm.numberOfFailures", Integer.toString(1 + failures));
    }

    public final void checkLimits(RightsObject rightsObject) throws CommunicationLimitException {
        Long maxOfflineTime = rightsObject.getPolicy().getDuration();
        String rawFirstFailure = (String) values.get("comm.firstFailure");
        Long firstFailure = rawFirstFailure != null ? Long.valueOf(rawFirstFailure) : null;

        Integer maxCommunicationsFailure = rightsObject.getPolicy().getLevel();
        Integer numberOfFailures = getInteger("comm.numberOfFailures", null);

        Long currentTime = ClientInfo.getInstance().getManagers().getTime().now().getTime();

        // With only one limit set, that limit is checked alone; with both set, an error needs both
        // to be exceeded at once.
        if (maxOfflineTime == null || maxCommunicationsFailure == null) {

            // The offline time is the current clock time minus the stored first failure time. Both
            // come from the same ClientInfo clock.
            if (maxOfflineTime != null && firstFailure != null && (currentTime - firstFailure) > maxOfflineTime) {
                throw new CommunicationLimitException("Offline time " + (currentTime - firstFailure) + " exceeds max " + maxOfflineTime);
            }

            // The comparison is strict, so a count equal to the maximum passes.
            if (maxCommunicationsFailure != null && numberOfFailures != null && numberOfFailures > maxCommunicationsFailure) {
                throw new CommunicationLimitException("Number of communications failures " + numberOfFailures + " exceeds max " + maxCommunicationsFailure);
            }
        } else {

            // Example: with limits of 60000 ms and 3 failures, being offline 120000 ms with 3
            // failures does not throw, but the same time with 4 failures does.
            if (firstFailure != null && numberOfFailures != null && (currentTime - firstFailure) > maxOfflineTime && numberOfFailures > maxCommunicationsFailure) {
                throw new CommunicationLimitException("Communications failed because offline time " + (currentTime - firstFailure) + " exceeds max " + maxOfflineTime + " and number of communications failures " + numberOfFailures + " exceeds max " + maxCommunicationsFailure);
            }
        }
    }

    protected final void resetFailures() {
        removeValue("comm.firstFailure");
        removeValue("comm.numberOfFailures");
    }
}

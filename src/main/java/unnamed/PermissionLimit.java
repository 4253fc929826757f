/*
 * Restriction that rejects a permission's use once its metered use reaches a maximum. It counts
 * either all recorded uses or only a sum over a recent period.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.exceptions.RestrictionViolationException;

/**
 * Restriction that fails once a permission has been used {@code maximum} times. When a positive period is set, only
 * the uses within the last {@code period} milliseconds are counted.
 */
public class PermissionLimit extends Restriction {
    private final Integer permission;
    private final Integer maximum;
    private final Long period;

    public PermissionLimit(Long id, String parentId, Integer permission, Integer maximum, Long period) {
        super(id, parentId);

        this.permission = permission;
        this.maximum = maximum;
        this.period = period;

        // Permission and maximum are both unboxed in execute, so they are required here; period
        // may be null, which means no time window.
        if(this.permission == null) {
            throw new IllegalArgumentException("Permission can't be null");
        }

        if(this.maximum == null) {
            throw new IllegalArgumentException("Maximum can't be null");
        }
    }

    @Override
    public final void execute (int lmPermission, RightsObject rightsObject, ClientManagers managers) throws RestrictionViolationException {
        // Restrictions configured for a different permission pass without touching metering.
        if (permission == lmPermission) {
            // A null, zero or negative period selects the total use count; for example, a maximum
            // of 5 with 5 recorded uses throws.
            if (period == null || period <= 0) {
                int use = managers.getMetering().countFor(lmPermission);

                if (use >= maximum) {
                    throw new RestrictionViolationException(this, "Use " + use + " of permission " + lmPermission +
                            " exceeds maximum " + this.maximum);
                }
            } else {
                // With a positive period, the metering sum for that many milliseconds is compared
                // instead, and reaching the maximum exactly also fails.
                double use = managers.getMetering().sumSince(lmPermission, period);

                if (use >= maximum) {
                    throw new RestrictionViolationException(
                            this,
                            "Use " + use + " of permission " + lmPermission + " within the last " + period +
                            " milliseconds exceeds maximum " + this.maximum);
                }
            }
        }
    }
}

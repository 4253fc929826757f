/*
 * Immutable holder of optional numeric limits; every field is a boxed type, so any of them may be
 * null.
 */
package unnamed;

public class UsageLimits {
    private final Integer level;
    private final Long size;
    private final Long duration;
    private final Double ratio;
    private final Long startTime;
    private final Long endTime;
    private final Long offset;
    private final Long delay;
    private final Long timeout;
    private final Integer priority;

    /**
     * Parameters come in a different order from the field declarations, starting with priority,
     * startTime, endTime and duration. Arguments of the same type, such as the seven Long values,
     * are easy to swap without notice.
     */
    public UsageLimits(Integer priority, Long startTime, Long endTime, Long duration, Integer level, Long size, Double ratio, Long offset, Long delay, Long timeout) {
        this.priority = priority;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.level = level;
        this.size = size;
        this.ratio = ratio;
        this.offset = offset;
        this.delay = delay;
        this.timeout = timeout;
    }

    public final Long getStartTime() {
        return startTime;
    }

    public final Long getDelay() {
        return delay;
    }

    public final Long getOffset() {
        return offset;
    }

    public final Double getRatio() {
        return ratio;
    }

    public final Integer getLevel() {
        return level;
    }

    public final Long getDuration() {
        return duration;
    }

    public final Long getEndTime() {
        return endTime;
    }

    public final Long getTimeout() {
        return timeout;
    }
}

package com.lanretro.smrs.collector.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one power estimate: a usage record per app and per device component.
 */
public final class CollectionResult
{
    /** UsageRecord entries, apps first and then the device components. */
    public List apps = new ArrayList();

    /** Largest power of a single app, in mAh. */
    public double maxMah;

    /** Power of all apps and device components together, in mAh. */
    public double totalMah;
}

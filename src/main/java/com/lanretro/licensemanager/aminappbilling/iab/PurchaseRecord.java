/*
 * Immutable holder pairing a payload string with a timestamp and a validity flag, each set once by
 * the package-private constructor.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

public final class PurchaseRecord
{
    final String payload;
    final long   time;
    final boolean valid;

    PurchaseRecord( String payload, long time, boolean valid )
    {
        this.payload = payload;
        this.time = time;
        this.valid = valid;
    }
}

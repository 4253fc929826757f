package com.lanretro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * This class stores references to cached values in memory. If a value isn't available in memory, it
 * is fetched from a SharedPreferences file and stored in memory. This class also supports
 * asynchronous writes of integers: a put request simply stores the new value in memory and
 * subsequently, a timed thread flushes all updated values to the SharedPreferences file.
 */
/* class for storing and retrieving cached values */
public final class PrefsCache
{
    /* name of shared preferences file */
    final String prefsName;
    /* delay in milliseconds for flushing data to persistent storage */
    private final int flushDelayMs;
    /* cache entries */
    final Map entries = new Hashtable();
    /* true if a flush task is scheduled */
    final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    private final Timer flushTimer = new Timer(true);

    /*
     * Convenience public constructor: async interval defaults to 60 sec.
     */
    /* default constructor */
    public PrefsCache(String prefsFile)
    {
        // 60000 ms is one minute between the first pending put and the flush to the file.
        this(prefsFile, 60000);
    }

    /* private main constructor */
    private PrefsCache(String prefsFile, int delayMs)
    {
        /* initialize preferences file name */
        prefsName = prefsFile;

        /* set flush delay property */
        flushDelayMs = delayMs;
    }

    /* gets specified preference value as an integer (or 0 if it isn't set) */
    public final int getInt(Context context, String key, int defValue)
    {
        /* get the entry from the cache */
        CacheEntry entry = (CacheEntry) entries.get(key);
        // Null means the value is not cached yet, which is also the result when no entry exists.
        Integer value = null;

        if (entry != null)
        {
            // The cast throws ClassCastException if this key was last stored as a Boolean, so each
            // key must keep one type.
            value = (Integer) entry.value;
        }

        /* has it been cached yet? */
        if (value == null)
        {
            /* get the shared preferences file */
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A key missing from the file yields 0, and that 0 is cached as synced, so later reads
            // skip the file and a flush never writes it back.
            value = prefs.getInt(key, 0);

            /* cache the value */
            entries.put(key, new CacheEntry(this, value, true));
        }

        /* return the value */
        return value;
    }

    /* sets specified preference value as an integer (asynchronous) */
    public final void putInt(Context context, String key, int value, boolean sync)
    {
        /* cache the updated value */
        entries.put(key, new CacheEntry(this, value));

        /* do we need to schedule a flush task? */
        if (flushScheduled.compareAndSet(false, true))
        {
            // The flag stays true until FlushTask.run clears it, so every put within the delay
            // shares one flush.
            // The task reads the map only when it runs, so values put after scheduling but before
            // the delay ends are flushed too.
            flushTimer.schedule(new FlushTask(this, context), flushDelayMs);
        }
    }

    /* sets specified preference value as a boolean (synchronous) */
    public final void putBoolean(Context context, String key, boolean value, boolean sync)
    {
        /* cache the updated value */
        entries.put(key, new CacheEntry(this, value, true));
        /* get the shared preferences file */
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        /* set the property value */
        Editor editor = prefs.edit();
        // The entry was cached as synced, so FlushTask skips it; this write is the only one for
        // booleans.
        editor.putBoolean(key, value);
        // commit writes to disk synchronously and blocks the calling thread until it finishes.
        editor.commit();
    }

    /* gets specified preference value as a boolean (or false if it isn't set) */
    public final boolean getBoolean(Context context, String key, boolean defValue)
    {
        /* get the entry from the cache */
        CacheEntry entry = (CacheEntry) entries.get(key);
        // As in getInt, null means not cached yet.
        Boolean value = null;
        if (entry != null)
        {
            // The cast throws ClassCastException if this key was last stored as an Integer.
            value = (Boolean) entry.value;
        }

        /* has it been cached yet? */
        if (value == null)
        {
            /* get the shared preferences file */
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            /* get the property value */
            value = prefs.getBoolean(key, false);

            /* cache the value */
            entries.put(key, new CacheEntry(this, value, true));
        }

        /* return the value */
        return value;
    }
}

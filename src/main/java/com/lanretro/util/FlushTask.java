package com.lanretro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/*
 * This class is a TimerTask-wrapper which executes the actual flush operation after the
 * cache's flush delay in milliseconds
 */
/* class which actually executes the flush operation in a separate thread */
final class FlushTask extends TimerTask
{
    /* reference to cache for flushing */
    private PrefsCache cache;
    /* Android context */
    private Context context;

    /* constructor */
    FlushTask(PrefsCache cacheReference, Context androidContext)
    {
        /* set the cache reference */
        cache = cacheReference;
        /* set the context */
        context = androidContext;
    }

    /* run method which executes the actual flush operation */
    public final void run()
    {
        /* get theshared preferences file */
        SharedPreferences prefs = context.getSharedPreferences(cache.prefsName,
                Context.MODE_PRIVATE);
        // One editor collects every unsynced entry so that a single commit writes them all.
        Editor editor = prefs.edit();

        /* get an enumerator for all cache entries */
        Iterator iterator = cache.entries.entrySet().iterator();

        /* flush (store to the shared preferences file) all cache entries */
        while (iterator.hasNext())
        {
            // This runs on the Timer's own thread while puts may change the same Hashtable.
            Map.Entry nextEntry = (Map.Entry) iterator.next();

            /* check the sync status of the current entry */
            if (((CacheEntry) nextEntry.getValue()).synced == false)
            {
                /* extract the next value from the current entry */
                Object newValue = ((CacheEntry) nextEntry.getValue()).value;
                // Values that are neither Integer nor Boolean are not written, but they are still
                // marked synced below.
                if (newValue instanceof Integer)
                {
                    /* flush async */
                    editor.putInt((String) nextEntry.getKey(), (Integer) newValue);
                } else if (newValue instanceof Boolean)
                {
                    /* flush async */
                    editor.putBoolean((String) nextEntry.getKey(), (Boolean) newValue);
                }

                /* this entry is synced now */
                ((CacheEntry) nextEntry.getValue()).synced = true;
            }
        }

        // The commit is synchronous. The flag is cleared only after it, so the next putInt starts
        // a new timer.
        editor.commit();

        /* allow the cache to schedule a new flush operation */
        cache.flushScheduled.set(false);
    }
}

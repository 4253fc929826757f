package com.lanretro.util;

/* class for storing a single cache entry */
final class CacheEntry
{
    /* cached value */
    public Object value;
    /* true if synced with preferences file */
    boolean synced;
    /* reference to owning cache */
    private PrefsCache owner;
    
    /* constructor */
    public CacheEntry(PrefsCache cache, Object obj)
    {
        // The two-argument form marks the entry unsynced, so the next FlushTask run writes it to
        // the preferences file.
        this(cache, obj, false);
    }
    
    /* constructor */
    public CacheEntry(PrefsCache cache, Object obj, boolean sync)
    {
        owner = cache;
        value = obj;
        // Only FlushTask sets this to true, after it has handed the value to the editor; reads and
        // boolean puts create entries that are already true.
        synced = sync;
    }
}

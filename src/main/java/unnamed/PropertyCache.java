/*
 * Keeps typed properties in a map that expires. reset clears the map and stamps the current time.
 * hasProperty and putProperty first call refreshIfExpired, which resets when no stamp exists, when
 * more than validityMillis has passed since it, or when the clock reads earlier than it. A
 * validity of zero or less turns caching off. The typed getters cast the stored value, turn a
 * wrong type into IllegalArgumentException and do no expiry check of their own; a lock object is
 * exposed for callers to synchronize on.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ResultCode;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PropertyCache extends LocalizingBase
{
	private static final String TAG = PropertyCache.class.getName();
	private final Map cache;
	private final long timeoutMillis;
	private Long expiresAt;
	private long validityMillis;
	private final Object lock;

	public PropertyCache()
	{
		timeoutMillis = 60000L;
		cache = new HashMap();
		expiresAt = null;
		validityMillis = 60000L;
		lock = new Object();
	}

	/**
	 * Example with a validity of 60000: stamp 1000 and now 62000 gives 61000 > 60000, so reset;
	 * now 500 is before the stamp, so reset; now 30000 keeps the map.
	 */
	private void refreshIfExpired()
	{
		if (expiresAt != null)
		{
			boolean flag;
			if (expiresAt != null && Calendar.getInstance().getTimeInMillis() - expiresAt.longValue() > validityMillis)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
			if (!flag)
			{
				boolean clockWentBack;
				if (expiresAt != null && Calendar.getInstance().getTimeInMillis() < expiresAt.longValue())
				{
					clockWentBack = true;
				}
				else
				{
					clockWentBack = false;
				}
				if (!clockWentBack)
				{
					return;
				}
			}
		}
		reset();
	}

	/**
	 * A missing key returns null; the cast fails only when a value of another type is stored.
	 */
	public final ResultCode getEnforcementEvent(String s)
	{
		try
		{
			return (ResultCode) cache.get(s);
		}
		catch (ClassCastException classcastexception)
		{
			throw new IllegalArgumentException("Property '" + s + "' is not an enforcement event");
		}
	}

	/**
	 * Same as reset but holding the lock; no other method here takes it.
	 */
	protected final void resetLocked()
	{
		synchronized (lock)
		{
			reset();
		}
	}

	public final void putProperty(String s, Object obj)
	{
		// With caching off, every put drops all entries and the stamp, so nothing is kept.
		if (validityMillis <= 0L)
		{
			cache.clear();
			expiresAt = null;
			return;
		}
		refreshIfExpired();
		long l = Calendar.getInstance().getTimeInMillis();
		// The value is stored only when the stamp is not later than the current time.
		if (expiresAt != null && expiresAt.longValue() > l)
		{
			return;
		}
		else
		{
			cache.put(s, obj);
			return;
		}
	}

	public final Boolean getBoolean(String s)
	{
		try
		{
			return (Boolean) cache.get(s);
		}
		catch (ClassCastException classcastexception)
		{
			throw new IllegalArgumentException("Property '" + s + "' is not a boolean");
		}
	}

	public final void reset()
	{
		cache.clear();
		// Stamping the current time starts a new validity window; a null stamp would instead make
		// the next refresh reset.
		expiresAt = Long.valueOf(Calendar.getInstance().getTimeInMillis());
	}

	public final Object getLock()
	{
		return lock;
	}

	public final String getString(String s)
	{
		try
		{
			return (String) cache.get(s);
		}
		catch (ClassCastException classcastexception)
		{
			throw new IllegalArgumentException("Property '" + s + "' is not a string");
		}
	}

	public final Integer getInteger(String s)
	{
		try
		{
			return (Integer) cache.get(s);
		}
		catch (ClassCastException classcastexception)
		{
			throw new IllegalArgumentException("Property '" + s + "' is not an integer");
		}
	}

	public final Long getLong(String s)
	{
		try
		{
			return (Long) cache.get(s);
		}
		catch (ClassCastException classcastexception)
		{
			throw new IllegalArgumentException("Property '" + s + "' is not a long");
		}
	}

	public final Date getDate(String s)
	{
		try
		{
			return (Date) cache.get(s);
		}
		catch (ClassCastException classcastexception)
		{
			throw new IllegalArgumentException("Property '" + s + "' is not a date");
		}
	}

	public final boolean hasProperty(String s)
	{
		// With caching off, no property is ever reported present.
		if (validityMillis <= 0L)
		{
			return false;
		}
		else
		{
			refreshIfExpired();
			return cache.containsKey(s);
		}
	}
}

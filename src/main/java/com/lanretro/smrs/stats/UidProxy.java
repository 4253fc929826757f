/*
 * Wraps a hidden BatteryStats per-UID stats object by reflection, exposing its uid, TCP byte
 * counts, Wi-Fi running time and its sensor, wakelock and process tables. A static block resolves
 * the methods once; each instance wraps one target object. Scalar getters return 0 on a null
 * target or any failure. Each map getter returns a fresh Hashtable, empty on failure, whose values
 * are wrapped in SensorProxy, WakelockProxy or ProcProxy so callers can walk further down the
 * stats without reflection.
 */
package com.lanretro.smrs.stats;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class UidProxy
{
	private static Class uidClass = null;
	private Object stats = null;
	
	private static Method getUidMethod = null;
	private static Method getSensorStatsMethod  = null;
	private static Method getProcessStatsMethod  = null;
	private static Method getTcpBytesReceivedMethod  = null;
	private static Method getTcpBytesSentMethod  = null;
	private static Method getWifiRunningTimeMethod = null;
	private static Method getWakelockStatsMethod  = null;

	
	static {
		try {
			uidClass = Class.forName("android.os.BatteryStats$Uid");
			getUidMethod = ReflectUtil.findMethod(uidClass, "getUid");
			getSensorStatsMethod = ReflectUtil.findMethod(uidClass, "getSensorStats");
			getProcessStatsMethod = ReflectUtil.findMethod(uidClass, "getProcessStats");
			getTcpBytesReceivedMethod = ReflectUtil.findMethod(uidClass, "getTcpBytesReceived", int.class);
			getTcpBytesSentMethod = ReflectUtil.findMethod(uidClass, "getTcpBytesSent", int.class);
			// The only lookup taking a long realtime followed by an int selector.
			getWifiRunningTimeMethod = ReflectUtil.findMethod(uidClass, "getWifiRunningTime", long.class, int.class);
			getWakelockStatsMethod = ReflectUtil.findMethod(uidClass, "getWakelockStats");
		} catch (Throwable e) {
			Log.e("UidProxyInit", "Load internal class fail", e);
		}
	}

	public UidProxy(Object uid)
	{
		this.stats = uid;
	}

	public final int getUid2() 
	{
		if (this.stats == null)
			return 0;
		
		try {
			return (Integer)(getUidMethod.invoke(this.stats));
		} catch (Throwable e) {
			Log.e("UidProxy", "getUid() fail", e);
			return 0;
		} 
	}
	
	public final long getTcpBytesReceived2(int which) 
	{
		if (this.stats == null)
			return 0;
		
		try {
			return (Long)getTcpBytesReceivedMethod.invoke(this.stats, which);
		} catch (Throwable e) {
			Log.e("UidProxy", "getTcpBytesReceived() fail", e);
			return 0;
		} 
	}
	
	public final long getWifiRunningTime2(long realtime, int which)
	{
		if (this.stats == null)
			return 0;
		// Only this getter checks for a missing method up front; the others reach 0 through the
		// catch when invoke fails.
		if (getWifiRunningTimeMethod == null)
			return 0;
		try {
			return (Long)getWifiRunningTimeMethod.invoke(this.stats, realtime, which);
		} catch (Throwable e) {
			Log.e("UidProxy", "getWifiRunningTime() fail", e);
			return 0;
		}
	}
	
	public final long getTcpBytesSent2(int which) 
	{
		if (this.stats == null)
			return 0;
		
		try {
			return (Long)getTcpBytesSentMethod.invoke(this.stats, which);
		} catch (Throwable e) {
			Log.e("UidProxy", "getTcpBytesSent() fail", e);
			return 0;
		} 
	}
	
	public final Map getSensorStats2()
	{
		// This local shadows the field; this.stats is the wrapped object.
		Hashtable stats = new Hashtable();
		if (this.stats == null)
			return stats;
		
		try {
			Map mapStats = (Map)getSensorStatsMethod.invoke(this.stats);
			if (mapStats != null) {
				Iterator iter = mapStats.keySet().iterator();
				while(iter.hasNext()) {
					// Keys are cast to Integer; a key of another type throws inside the try, and
					// entries copied before it stay in the result.
					Integer key = (Integer)iter.next();
					SensorProxy val = new SensorProxy(mapStats.get(key));
					stats.put(key, val);
				}
			}
		} catch (Throwable e) {
			Log.e("UidProxy", "getSensorStats() fail", e);
		}
		
		return stats;
	} 
	
	public final Map getWakelockStats2()
	{
		Hashtable stats = new Hashtable();
		if (this.stats == null)
			return stats;
		
		try {
			Map mapStats = (Map)getWakelockStatsMethod.invoke(this.stats);
			if (mapStats != null) {
				Iterator iter = mapStats.keySet().iterator();
				while(iter.hasNext()) {
					// Keys are cast to String, and each value is wrapped in a WakelockProxy.
					String key = (String)iter.next();
					WakelockProxy val = new WakelockProxy(mapStats.get(key));
					stats.put(key, val);
				}
			}
		} catch (Throwable e) {
			Log.e("UidProxy", "getWakelockStats() fail", e);
		}
		
		return stats;
	} 

	
	public final Map getProcessStats2()
	{
		Hashtable stats = new Hashtable();
		if (this.stats == null)
			return stats;
		
		try {
			Map mapStats = (Map)getProcessStatsMethod.invoke(this.stats);
			if (mapStats != null) {
				Iterator iter = mapStats.keySet().iterator();
				while(iter.hasNext()) {
					// Keys are cast to String, and each value is wrapped in a ProcProxy for the
					// per-process getters.
					String key = (String)iter.next();
					ProcProxy val = new ProcProxy(mapStats.get(key));
					stats.put(key, val);
				}
			}
		} catch (Throwable e) {
			Log.e("UidProxy", "getProcessStats() fail", e);
		}
		
		return stats;
	}
}

/*
 * Reads per-process user and system CPU time, foreground time, start counts and time per CPU speed
 * step from a hidden BatteryStats process entry by reflection. A static block resolves the methods
 * once through ReflectUtil.findMethod, which yields null instead of throwing when one is absent.
 * Each instance wraps one entry, such as those UidProxy.getProcessStats2 builds. Every getter
 * passes the caller's "which" selector straight through and returns 0 on a null target or any
 * failure, including a method that was never found.
 */
package com.lanretro.smrs.stats;

import android.util.Log;

import java.lang.reflect.Method;

public final class ProcProxy
{
	private Object stats = null;

	private static Class procClass = null;
	private static Method getUserTimeMethod = null;
	private static Method getSystemTimeMethod = null;
	private static Method getForegroundTimeMethod = null;
	private static Method getTimeAtCpuSpeedStepMethod = null;
	private static Method getStartsMethod = null;
	
	static {
		try {
			procClass = Class.forName("android.os.BatteryStats$Uid$Proc");
			getUserTimeMethod = ReflectUtil.findMethod(procClass, "getUserTime", int.class);
			getSystemTimeMethod = ReflectUtil.findMethod(procClass, "getSystemTime", int.class);
			getForegroundTimeMethod = ReflectUtil.findMethod(procClass, "getForegroundTime", int.class);
			getStartsMethod = ReflectUtil.findMethod(procClass, "getStarts", int.class);
			getTimeAtCpuSpeedStepMethod = ReflectUtil.findMethod(procClass, "getTimeAtCpuSpeedStep", int.class, int.class);
		} catch (Throwable e) {
			Log.e("ProcProxy", "Load internal class fail", e);
		}
	}
	
    /**
     * The argument is not checked; a null target makes every getter return 0.
     */
    public ProcProxy(Object stats) 
    {
    	this.stats = stats;
	}

	
	public final long getUserTime2(int which) 
    {
    	if (stats == null)
    		return 0;
    	
    	try {
    		return (Long)getUserTimeMethod.invoke(this.stats, which);
    	} catch (Throwable e) {
    		Log.e("ProcProxy", "getUserTime() fail", e);
    		return 0;
    	}
    }
    
    /**
     * Arguments go in (step, which) order, matching the two-int signature looked up in the static
     * block.
     */
    public final long getTimeAtCpuSpeedStep2(int step, int which) 
    {
    	if (stats == null)
    		return 0;
    	
    	try {
    		return (Long)getTimeAtCpuSpeedStepMethod.invoke(this.stats, step, which);
    	} catch (Throwable e) {
    		Log.e("ProcProxy", "getTimeAtCpuSpeedStep() fail", e);
    		return 0;
    	}
    }
    
    public final long getSystemTime2(int which) 
    {
    	if (stats == null)
    		return 0;
    	
    	try {
    		return (Long)getSystemTimeMethod.invoke(this.stats, which);
    	} catch (Throwable e) {
    		Log.e("ProcProxy", "getSystemTime() fail", e);
    		return 0;
    	}
    }


	public final int getStarts2(int which) {
		if (stats == null)
			return 0;

		try {
			// This count is cast to Integer, unlike the long time getters; a failed invoke gives
			// 0.
			return (Integer)getStartsMethod.invoke(this.stats, which);
		} catch (Throwable e) {
			Log.e("ProcProxy", "getStarts() fail", e);
			return 0;
		}
	}


	public final long getForegroundTime2(int which) {
		if (stats == null)
			return 0;
		
		try {
			return (Long)getForegroundTimeMethod.invoke(this.stats, which);
		} catch (Throwable e) {
			Log.e("ProcProxy", "getForegroundTime() fail", e);
			return 0;
		}
	}
	
	
	
}

/*
 * Reads average power figures and CPU speed-step counts from the hidden PowerProfile class through
 * reflection. A static initializer resolves the class, its first public constructor and the
 * methods once per class load. Each instance then holds one PowerProfile object built from a
 * Context. Every getter returns zero when that object or a reflective call is unavailable, logging
 * the failure instead of throwing.
 */
package com.lanretro.smrs.stats;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class PowerProfileProxy
{  
    private static Class powerProfileClass = null;
    private Object stats = null;

    private static Constructor powerProfileConstructor = null;
    private static Method getAveragePowerMethod =  null;
    private static Method getAveragePowerAtIndexMethod =  null;
    private static Method getNumSpeedStepsMethod =  null;
    
    static {  
        try {
            powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            // The constructor is later called with a single Context, so this relies on the first
            // public constructor taking exactly that.
            powerProfileConstructor = powerProfileClass.getConstructors()[0];
            getAveragePowerMethod =  powerProfileClass.getMethod("getAveragePower", String.class);
            getAveragePowerAtIndexMethod =  powerProfileClass.getMethod("getAveragePower", String.class, int.class);
            // At DONUT or below this stays null; getNumSpeedSteps answers 1 there without touching
            // it.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.DONUT)
            	getNumSpeedStepsMethod = powerProfileClass.getMethod("getNumSpeedSteps");
        } catch (Throwable e) {  
        	Log.e("PowerProfile", "Load internal class PowerProfile fail", e);
        }  
    }
    
    public PowerProfileProxy(Context context)
    {
    	if (powerProfileConstructor != null) {
    		try {
    			// If construction throws, stats stays null and every getter returns 0.
    			stats = powerProfileConstructor.newInstance(context);
    		} catch (Throwable e) {
    	    	stats = null;
    	    	Log.e("PowerProfile", "create instance for class PowerProfile fail", e);
    		}
    	} else {
    		stats = null;
    	}
    }
    
    public final double getAveragePower2(String type) 
    {
    	if (stats == null)
    		return 0.0d;
    	
    	try {
    		return (Double)(getAveragePowerMethod.invoke(this.stats, type));
    	} catch (Throwable e) {
    		Log.e("PowerProfile", "getAveragePower(" + type + ") fail", e);
    		return 0.0d;
    	}
    } 
    
    public final double getAveragePowerAtIndex(String type, int index) 
    {
    	if (stats == null)
    		return 0.0;
    	
    	try {
    		// At DONUT or below the indexed overload is not used, so the single "cpu.normal" value
    		// is returned whatever type and index are passed.
    		if (android.os.Build.VERSION.SDK_INT <=  android.os.Build.VERSION_CODES.DONUT)
    			return (Double)(getAveragePowerMethod.invoke(this.stats, "cpu.normal"));
    		else
    			return (Double)(getAveragePowerAtIndexMethod.invoke(this.stats, type, index));
    	} catch (Throwable e) {
    		Log.e("PowerProfile", "getAveragePower(" + type + String.valueOf(index) + ") fail", e);
    		return 0.0d;
    	}
    }
    
    public final int getNumSpeedSteps() 
    {
    	if (stats == null)
    		return 0;
    	
    	if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT)
    		return 1;
    	
    	try {
    		// If the lookup failed at class load, this invoke throws and the catch returns 0.
    		return (Integer)(getNumSpeedStepsMethod.invoke(stats));
    	} catch (Throwable e) {
    		Log.e("PowerProfile", "getNumSpeedsteps() fail", e);
    		return 0;
    	}
    } 
}

/*
 * Reflection helpers that turn lookup failures into fallback values rather than exceptions.
 */
package com.lanretro.smrs.stats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtil
{
	/**
	 * Tries each name in order and returns the value of the first public static field that reads
	 * without error; if none does, defaultValue is returned.
	 */
	public static Object getStaticField(Class cls, Object defValue, String[] names, Object defaultValue)
	{
		for (String name : names) {
			try {
				Field field = cls.getField(name);
				return field.get(null);
			} catch (Throwable e) {

			}
		}
		return defaultValue;
	}
	
	/**
	 * getMethod finds only public methods, inherited ones included; any failure gives null, so
	 * callers must check or let the later invoke fail.
	 */
	public static Method findMethod(Class cls, String methodName, Class ...parameterTypes)
	{
		try {
			return cls.getMethod(methodName, parameterTypes);
		} catch (Throwable e) {
		}
		return null;
		
	}
}

/*
 * Contract for alarm listeners: a type id, a flag filter and a handler.
 */
package com.lanretro.mobilesecurity.common;

public interface AlarmTask
{
    public int getAlarmType();
    
    public boolean matchesFlags(int flags);
    
    public void onAlarm();
}

/*
 * Singleton registry of AlarmTask listeners. addListener appends tasks, and dispatch walks them in
 * registration order, passing each task whose matchesFlags accepts the given bit flags to the
 * EventQueue.
 */
package com.lanretro.mobilesecurity.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlarmDispatcher
{
    private static AlarmDispatcher instance = null;
    
    private static int FLAG_ONE = 1;
    private static int FLAG_TWO = 2;
    private static int FLAG_FOUR = 4;
        
    private List listeners = null;
    
    private AlarmDispatcher()
    {
        listeners = new ArrayList();
    }
    
    public static AlarmDispatcher getInstance()
    {
        synchronized (AlarmDispatcher.class)
        {
            // The instance is created inside the class lock, so concurrent first calls share one
            // dispatcher.
            if (instance == null)
            {
                instance = new AlarmDispatcher(); 
            }
        }
        
        return instance;
    }
    
    public void dispatch(final int flags)
    {
        for (Iterator it = listeners.iterator(); it.hasNext();)
        {
            AlarmTask task = (AlarmTask) it.next();
            if (task.matchesFlags(flags))
            {
                // Matching tasks are only enqueued, so onAlarm is not called on the dispatching
                // thread.
                EventQueue.getInstance().enqueue(task);
            }
        }
    }
    
    public void addListener(AlarmTask task)
    {
        listeners.add(task);
    }
}

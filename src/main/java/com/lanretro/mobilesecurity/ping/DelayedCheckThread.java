/*
 * Runs one delayed ping check. If the network is up, it waits five seconds under a lock chosen by
 * the owner's weekly flag. It then sends a ping only if the owner still reports one as due, and
 * records the outcome.
 */
package com.lanretro.mobilesecurity.ping;

import com.lanretro.mobilesecurity.common.SystemUtils;

final class DelayedCheckThread extends Thread
{
  private UsagePinger owner;

  DelayedCheckThread(final UsagePinger pinger, final String name)
  {
    super(name);
    owner = pinger;
  }

  @Override
  public final void run()
  {
    if(!SystemUtils.isNetworkAvailable(owner.context, true))
      return;
    
    String lock = "12100";
    if(owner.weekly)
      lock = "12000";
    
    // String literals are interned, so every check that chooses the same literal waits on one
    // monitor, while weekly and non-weekly checks proceed independently.
    synchronized(lock)
    {
      // sleep for 5 seconds before we check again
      try
      {
        Thread.sleep(5 * 1000);
      }
      catch(InterruptedException ex)
      {
        // ignored
      }
      
      if(owner.shouldSendPing())
      {
        int result = PingHelper.sendPing(owner.buildPingData(), owner.context);
        
        // A result of 2 passes (true, false); only a result of exactly 1 passes true for both.
        owner.updatePingTime(result > 0, result == 1);
      }
    }
  }
}

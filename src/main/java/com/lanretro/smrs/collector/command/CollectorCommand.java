package com.lanretro.smrs.collector.command;

import android.content.Context;

import com.lanretro.smrs.stats.SmrsDaemon;

/**
 * Base for collector tasks. run() stores the request so that execute() and isDebugEnabled() can
 * read it; each call to run replaces the stored request.
 */
public abstract class CollectorCommand
{
  private CommandRequest request = null;
  
  protected static void log(Context context, int level, String text)
  {
    log(context, level, text, null);
  }
  
  protected static void log(Context context, int level, String text, Throwable error)
  {
    SmrsDaemon.logMessageWithError(context, level, null, text, error);
  }
  
  protected abstract void execute(Context context, CommandRequest request);
  
  /**
   * Returns false before the first run, or when the request carries no config.
   */
  protected final boolean isDebugEnabled()
  {
    if ((this.request == null) || (this.request.config == null)) {
      return false;
    }
    return this.request.config.enabled;
  }
  
  public final void run(Context context, CommandRequest request)
  {
    this.request = request;
    // Begin and end messages are logged only when the request's config is enabled.
    if (isDebugEnabled()) {
      log(context, 4, "Executing command: " + getClass().getName());
    }
    execute(context, request);
    if (isDebugEnabled()) {
      log(context, 4, "Command has been executed: " + getClass().getName());
    }
  }
}

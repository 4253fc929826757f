package com.lanretro.smrs.collector.command;

import android.content.Intent;

/**
 * One request handed to a collector command: the intent that caused it and the collector
 * configuration in effect for it.
 */
public final class CommandRequest
{
  /** The intent that started the request; its action is the original collector action. */
  public Intent intent;
  
  /** May be null, in which case commands run without debug output. */
  public Config config;
  
  public static final class Config
  {
    /** Debug mode: commands log their steps and keep copies of logs and uploads on external storage. */
    public boolean enabled;
    
    /** Minimum number of minutes between two upload attempts. */
    public int intervalMinutes;
    
    /** Address the collected data is uploaded to. */
    public String url;
  }
}

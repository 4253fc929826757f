package com.lanretro.mobilesecurity.ping;

/**
 * Screens whose visits are counted in the telemetry table. The row key (column A) is the
 * lower-case name, e.g. "main_screen"; column B holds the count.
 */
public enum AnalyticsScreen
{
  MAIN_SCREEN,
  ACTIVITY_LOG,
  ANTITHEFT_UI
}

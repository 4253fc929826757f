package com.lanretro.mobilesecurity.ping;

/**
 * On/off settings reported in the telemetry table. The row key (column A) is the lower-case name,
 * e.g. "anti_phishing_status", the same row AntiPhishingManager writes.
 */
public enum AnalyticsKey
{
  NCW_STATUS,
  ANTI_PHISHING_STATUS,
  RESIDENTICON_STATUS
}

package com.lanretro.smrs.collector.tasks;

import android.content.Context;

import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.util.Map;

/**
 * Adds outgoing and incoming SMS counts to running totals. The stored max ids mark how far
 * previous syncs have read.
 */
public final class SmsCountSyncCommand
  extends CollectorCommand
{
  @Override
  protected final void execute(Context context, CommandRequest request)
  {
    Map map = CollectorHelper.getOutgoingSmsStats(context, CollectorHelper.getSettingLong(context, "sms_out_going_max_id", 0L).longValue());
    long maxId = ((Long)map.get("maxId")).longValue();
    // The max id is saved only when positive, so a sync that finds nothing keeps the previous
    // mark.
    if (maxId > 0L) {
      CollectorHelper.setSettingLong(context, "sms_out_going_max_id", maxId);
    }
    // The totals accumulate. For example, a stored 5 plus 3 new messages gives 8.
    CollectorHelper.setSettingLong(context, "sms_out_going_COUNT", ((Long)map.get("count")).longValue() + CollectorHelper.getSettingLong(context, "sms_out_going_COUNT", 0L).longValue());
    map = CollectorHelper.getIncomingSmsStats(context, CollectorHelper.getSettingLong(context, "sms_incoming_max_id", 0L).longValue());
    maxId = ((Long)map.get("maxId")).longValue();
    if (maxId > 0L) {
      CollectorHelper.setSettingLong(context, "sms_incoming_max_id", maxId);
    }
    CollectorHelper.setSettingLong(context, "sms_incoming_COUNT", ((Long)map.get("count")).intValue() + CollectorHelper.getSettingLong(context, "sms_incoming_COUNT", 0L).longValue());
  }
}

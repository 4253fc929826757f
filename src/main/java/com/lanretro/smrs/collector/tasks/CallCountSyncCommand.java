package com.lanretro.smrs.collector.tasks;

import android.content.Context;

import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.util.Map;

public final class CallCountSyncCommand
  extends CollectorCommand
{
  @Override
  protected final void execute(Context context, CommandRequest request)
  {
    Map map = CollectorHelper.getOutgoingCallStats(context, CollectorHelper.getSettingLong(context, "call_outgoing_max_id", 0L).longValue());
    long maxId = ((Long)map.get("maxId")).longValue();
    if (maxId != 0L) {
      CollectorHelper.setSettingLong(context, "call_outgoing_max_id", maxId);
    }
    CollectorHelper.setSettingLong(context, "call_outgoing_COUNT", ((Long)map.get("count")).longValue() + CollectorHelper.getSettingLong(context, "call_outgoing_COUNT", 0L).longValue());
    map = CollectorHelper.getIncomingCallStats(context, CollectorHelper.getSettingLong(context, "call_incoming_max_id", 0L).longValue());
    maxId = ((Long)map.get("maxId")).longValue();
    if (maxId != 0L) {
      CollectorHelper.setSettingLong(context, "call_incoming_max_id", maxId);
    }
    CollectorHelper.setSettingLong(context, "call_incoming_COUNT", ((Long)map.get("count")).intValue() + CollectorHelper.getSettingLong(context, "call_incoming_COUNT", 0L).longValue());
  }
}

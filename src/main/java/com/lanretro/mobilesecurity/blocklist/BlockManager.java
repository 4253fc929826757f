/*
 * Static entry points that check TabletDetector flag 2 before handing work to ContactsHelper or
 * SmsInterceptor. It also reads the blocked-number count through the BlockList singleton.
 */
package com.lanretro.mobilesecurity.blocklist;

import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.contacts.ContactsHelper;

public final class BlockManager {
	
	private static BlockManager instance = null;
	
	protected BlockManager() {
		
	}
	
	public static BlockManager getInstance() {
		synchronized (com.lanretro.mobilesecurity.blocklist.BlockManager.class) {
			if (instance == null)
				instance = new BlockManager();
			return instance;
		}
	}
	
	public static void stopCallForwarding(Context context) {
		if (TabletDetector.getInstance().isFlagSet(2))
			ContactsHelper.create(context).deleteAll(0);
	}
	
	/**
	 * Returns false without touching the intent when the flag is clear.
	 */
	public static boolean handleIntent(Intent intent, Context context) {
		if (TabletDetector.getInstance().isFlagSet(2))
			return SmsInterceptor.interceptSms(intent, context);
		else
			return false;
	}
	
	public static int getBlockedCount(Context context) {
		return BlockList.getInstance(context).size();
	}
	
}

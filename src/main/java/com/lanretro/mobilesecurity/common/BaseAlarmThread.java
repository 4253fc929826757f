package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.Intent;

/**
 * Base class for threads started by an alarm.
 */
public class BaseAlarmThread extends Thread {

	/**
	 * The context.
	 */
	protected Context context = null;

	/**
	 * The intent that triggered the alarm.
	 */
	protected Intent intent = null;

	public BaseAlarmThread(Context c, Intent i) {
		context = c;
		intent = i;
	}

}

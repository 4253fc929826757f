/*
 * Static helpers used across the app: preference getters and setters, telephony and connectivity
 * checks, enabling views, SHA-1 hex formatting and backup naming. The main subsystem is three
 * repeating alarms (daily, weekly and monthly, flags 1, 2 and 4). Their next fire times live in
 * the alarm preferences file, with -1 meaning unset. rescheduleAlarms starts the service for any
 * time already past, then each reset method picks the next time and passes it to scheduleAlarm,
 * which registers a wake-up broadcast. onTimeChanged pulls times back when they lie a full period
 * or more ahead.
 */
package com.lanretro.mobilesecurity.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.service.NMSDailyAlarm;
import com.lanretro.mobilesecurity.service.NMSMonthlyAlarm;
import com.lanretro.mobilesecurity.service.NMSWeeklyAlarm;
import com.lanretro.mobilesecurity.service.NortonInitService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SystemUtils {

	/**
	 * Maps an alarm flag to its stored next fire time: 1 daily, 2 weekly, 4 monthly. Any other
	 * flag, such as 3, returns -1. That is the same value the getters return when nothing is
	 * stored.
	 */
	public static long getAlarmTime(final Context iContext, final int iFlag) {
		long result=0L;
		if (iFlag == 1) {
			result = getDailyAlarm(iContext);
		} else if (iFlag == 2) {
			result = getWeeklyAlarm(iContext);
		} else if (iFlag == 4) {
			result = getMonthlyAlarm(iContext);
		} else {
			result = -1L;
		}
		return result;
	}

	/**
	 * Looks up the installed package and loads its icon. Any exception, such as a package that is
	 * not installed, is swallowed, and null is returned.
	 */
	public final static Drawable getAppIcon(final Context iContext,
			final String iPackageName) {
		Object icon = null;
		try {
			final ApplicationInfo appInfo = iContext
					.getPackageManager().getApplicationInfo(iPackageName, 0);
			icon = appInfo.loadIcon(iContext
					.getPackageManager());
		} catch (Exception e) {
		}

		return (Drawable) icon;
	}

	/**
	 * Hashes the text's bytes (platform default charset) with SHA-1. The 20-byte digest is
	 * formatted as uppercase two-digit hex pairs joined by colons, giving 59 characters.
	 */
	public final static String sha1Hex(final String iText)
			throws NoSuchAlgorithmException {
		byte[] bytes;
		MessageDigest digest = MessageDigest.getInstance("SHA1");
		final byte[] textBytes = iText.getBytes();
		digest.update(textBytes);
		bytes = digest.digest();
		String str = "";
		int i = 0;
		while (i < bytes.length) {
			// Masking with 0xFF maps a negative byte into 0..255. For example, byte -1 gives "ff",
			// and byte 10 gives "a", which the branch below pads to "0a".
			String hexString = Integer.toHexString(0xFF & bytes[i]);
			if (hexString.length() == 1) {
				final String previous = str;
				str = previous + "0" + hexString;
				// A colon follows every pair except the last, so no separator trails the result.
				if (i < bytes.length - 1) {
					str = str + ":";
				}
			} else {
				str = str + hexString;
				if (i < bytes.length - 1) {
					str = str + ":";
				}
			}
			i += 1;
		}
		return str.toUpperCase();
	}

	/**
	 * Formats only the date part, in the date format configured for the context's user.
	 */
	public static String formatDate(final Date iDate, final Context iContext) {
		final java.text.DateFormat dateFormat = DateFormat
				.getDateFormat(iContext);
		return dateFormat.format(iDate);
	}

	/**
	 * Stores the EULA acceptance time under agreeEulaTime in the common preferences file; commit
	 * writes synchronously.
	 */
	public final static void saveEulaTime(final Context iContext,
			final long iTimeStamp) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences(Constants.commonPrefsName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putLong("agreeEulaTime", iTimeStamp);
		editor.commit();
	}

	/**
	 * Stores the time for the flag and registers a one-shot broadcast alarm for it; a time of zero
	 * or less does nothing. Each flag has its own receiver class, and the request code is 0 for
	 * all of them, so the three pending intents differ only by target class.
	 */
	private static void scheduleAlarm(final Context iContext,
			final long iAlarmTime, final int iFlag) {
		Intent intent = null;
		Log.d("alarm", "set alarm" + String.valueOf(iFlag));
		if (iAlarmTime > 0L) {
			Log.d("alarm", "set alarm" + String.valueOf(iAlarmTime));
			switch (iFlag) {
			case 1:
				saveDailyAlarm(iContext, iAlarmTime);
				intent = new Intent();
				intent.setClass(iContext, NMSDailyAlarm.class);
				break;

			case 2:
				saveWeeklyAlarm(iContext, iAlarmTime);
				intent = new Intent();
				intent.setClass(iContext, NMSWeeklyAlarm.class);
				break;

			case 4:
				saveMonthlyAlarm(iContext, iAlarmTime);
				intent = new Intent();
				intent.setClass(iContext, NMSMonthlyAlarm.class);
				break;
			}

			final PendingIntent pendingIntent = PendingIntent.getBroadcast(
					iContext, 0, intent, 0);
			final AlarmManager alarmManager = (AlarmManager) iContext
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes a sleeping device. Setting an equal
			// PendingIntent again replaces that class's earlier alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, iAlarmTime, pendingIntent);
		}
	}

	public final static void setViewEnabled(final View iView,
			final boolean iEnabled) {
		// Sets the state on the view and then, recursively, on every descendant, walking each
		// group's children from last to first.
		iView.setEnabled(iEnabled);
		if (iView instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) iView;
			int j = viewGroup.getChildCount() - 1;
			while (j >= 0) {
				final View child = viewGroup.getChildAt(j);
				SystemUtils.setViewEnabled(child, iEnabled);
				j -= 1;
			}

		}
	}

	/**
	 * Ends the call through TelecomManager (the hidden ITelephony.endCall is gone). Any failure
	 * returns false instead of throwing.
	 */
	public final static boolean endCall(final Context iContext) {
		try {
			final TelecomManager telecomManager = (TelecomManager) iContext
					.getSystemService(Context.TELECOM_SERVICE);
			return telecomManager.endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True only for CALL_STATE_IDLE; ringing and off-hook both give false.
	 */
	public final static boolean isCallIdle(Context iContext) {
		int callState;
		callState = ((TelephonyManager) iContext.getSystemService(Context.TELEPHONY_SERVICE))
				.getCallState();

		if (callState == TelephonyManager.CALL_STATE_IDLE) {
			return true;
		} else {
			return false;
		}
	}

	public final static boolean isNetworkAvailable(final Context iContext,
			final boolean iMobileOnly) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) iContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null result means there is no active network, reported as unavailable.
		final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			return ni.isConnected();
		}

		// non-Wi-Fi connections are refused while roaming when requested
		if (iMobileOnly && SystemUtils.isRoaming(iContext)) {
			return false;
		}
		return ni.isConnected();
	}

	/**
	 * Stores the version code in the RemoteWipeAndLock preferences; getOldVersionCode reads it
	 * back with 0 as the default.
	 */
	public final static void saveOldVersionCode(final Context iContext,
			final int iVersion) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("RemoteWipeAndLock", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putInt("old_version_code", iVersion);
		editor.commit();
	}

	private static void saveDailyAlarm(final Context iContext,
			final long iTimeStamp) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putLong("alarm_daily", iTimeStamp);
		editor.commit();
	}

	/**
	 * The freemium file is opened with mode 0, which is the value of MODE_PRIVATE.
	 */
	public final static void setFreemiumWarning(final Context iContext,
			final boolean iState) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("freemium", 0);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putBoolean("show_freemium_warning", iState);
		editor.commit();
	}

	/**
	 * Returns whether a call was in progress, then asks the system to show the in-call screen
	 * without the dialpad. An exception is printed. If it came from showInCallScreen, the isInCall
	 * result is still returned.
	 */
	public final static boolean showCallScreen2(final Context iContext) {

		boolean result = false;
		try {
			final TelecomManager telecomManager = (TelecomManager) iContext
					.getSystemService(Context.TELECOM_SERVICE);
			result = telecomManager.isInCall();
			telecomManager.showInCallScreen(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any exception from the telephony service yields false, meaning not roaming.
	 */
	public final static boolean isRoaming(Context iContext) {
		try {
			boolean result;
			final TelephonyManager telephonyManager = (TelephonyManager) iContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.isNetworkRoaming();
			return result;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Returns the app's data directory with a trailing slash, or an empty string for a null
	 * context.
	 */
	public final static String getDataDir(Context iContext) {
		String result = "";
		if (iContext != null) {
			final ApplicationInfo appInfo = 
			iContext.getApplicationInfo();
			result = appInfo.dataDir + "/";
		}
		return result;
	}

	/**
	 * Starts the init service with a fixed action and puts the given integer code in the
	 * alarm_type extra.
	 */
	private static void startAlarmService(final Context iContext,
			final int iFlag) {
		final Intent intent = new Intent("com.lanretro.mobilesecurity.alarm.onalarm");
		intent.setClass(iContext, NortonInitService.class);
		intent.putExtra("alarm_type", iFlag);
		iContext.startService(intent);
	}

	private static void saveWeeklyAlarm(Context iContext, long iTimeStamp) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putLong("alarm_weekly", iTimeStamp);
		editor.commit();
	}

	public final static void setPremiumState(final Context iContext,
			final boolean iState) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("freemium", 0);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putBoolean("premium_state", iState);
		editor.commit();
	}

	public final static boolean isSdCardMounted() {
		final String storageState = Environment.getExternalStorageState();
		final boolean result = storageState
				.equals(Environment.MEDIA_MOUNTED);
		return result;
	}

	/**
	 * Builds a name of the form yyyyMMdd-hhmmss-hash, where hash is the device id's SHA-1 as 40
	 * hex characters without colons. A null id, a missing algorithm or any exception from the
	 * telephony call leaves the text Unknown device. hh is the 12-hour field, 01 to 12.
	 */
	public final static String buildBackupName(final Context iContext) {
		final TelephonyManager telephonyManager = (TelephonyManager) iContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		final Date date = new Date();
		final SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyyMMdd-hhmmss");
		final String timestamp = timeFormat.format(date);
		String deviceHash = "Unknown device";
		try {

			final String deviceId = telephonyManager.getDeviceId();
			if (deviceId != null) {
				try {
					deviceHash = SystemUtils.sha1Hex(deviceId)
							.replace(":", "");
				} catch (NoSuchAlgorithmException e) {
					deviceHash = "Unknown device";
				}
			}
		} catch (Exception e) {
			deviceHash = "Unknown device";
		}
		return timestamp + "-" + deviceHash;

	}

	private static void saveMonthlyAlarm(final Context iContext,
			final long iSavedTimeStamp) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putLong("alarm_monthly", iSavedTimeStamp);
		editor.commit();
	}

	public final static void setTabletWarning(final Context iContext,
			final boolean iState) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("tablet_prefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putBoolean("show_tablet_warning", iState);

		editor.commit();
	}

	/**
	 * Picks the next daily time. A saved time still ahead is kept. An unset one (-1 by default, or
	 * 0) becomes now plus 86400000 ms (24 h) and also starts the alarm service. A past one becomes
	 * now plus 24 h without starting it. A time exactly equal to now reaches the last branch and
	 * is kept.
	 */
	public final static void resetDailyAlarm(final Context iContext) {
		long alarmTime;
		Log.d("alarm", "reset daily alarm");
		final long now = System.currentTimeMillis();
		final long alarmSavedTime = getDailyAlarm(iContext);
		if (alarmSavedTime > now) {
			Log.d("alarm", "daily alarm ok");
			alarmTime = alarmSavedTime;
		} else if (alarmSavedTime <= 0L) {
			alarmTime = now + 86400000L;
			SystemUtils.startAlarmService(iContext, 268435457);
		} else if (alarmSavedTime < now) {
			alarmTime = 86400000L + now;
		} else {

			alarmTime = alarmSavedTime;
		}
		saveDailyAlarm(iContext, alarmTime);
		scheduleAlarm(iContext, alarmTime, 1);
	}

	/**
	 * Stores true under already_in_list in tablet_prefs; TabletDetector checks this key before
	 * showing the tablet warning.
	 */
	public final static void markInList(final Context iContext,
			final boolean iState) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("tablet_prefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs
				.edit();
		editor.putBoolean("already_in_list", true);

		editor.commit();
	}

	/**
	 * Follows the same rules as resetDailyAlarm, with a 604800000 ms (7 day) period and its own
	 * service code.
	 */
	public final static void resetWeeklyAlarm(final Context iContext) {
		long alarmTime;
		Log.d("alarm", "reset weekly alarm");
		final long currentTime = System.currentTimeMillis();
		final long alarmSavedTime = getWeeklyAlarm(iContext);
		if (alarmSavedTime > currentTime) {
			Log.d("alarm", "weekly alarm ok");
			alarmTime = alarmSavedTime;
		} else if (alarmSavedTime <= 0L) {
			alarmTime = currentTime + 604800000L;
			SystemUtils.startAlarmService(iContext, 268435458);
		} else if (alarmSavedTime < currentTime) {
			alarmTime = currentTime + 604800000L;
		} else {
			alarmTime = alarmSavedTime;
		}
		saveWeeklyAlarm(iContext, alarmTime);
		scheduleAlarm(iContext, alarmTime, 2);
	}

	/**
	 * An alarm is moved only when its saved time is at least one full period after the current
	 * clock, as after the clock moves backward. For example, a daily time at now plus 30 h becomes
	 * now plus 24 h, while one at now plus 10 h is left alone. scheduleAlarm also saves the new
	 * time.
	 */
	public final static void onTimeChanged(final Context iContext) {
		Log.d("alarm", "change timer on time changed");
		final long DailyAlarm = getDailyAlarm(iContext);
		final long WeeklyAlarm = getWeeklyAlarm(iContext);
		final long MonthlyAlarm = getMonthlyAlarm(iContext);
		final long currentTime = System.currentTimeMillis();
		if (DailyAlarm >= currentTime + 86400000L) {
			SystemUtils.scheduleAlarm(iContext, currentTime + 86400000L, 1);
		}
		if (WeeklyAlarm >= currentTime + 604800000L) {
			SystemUtils.scheduleAlarm(iContext, currentTime 
					+ 604800000L, 2);
		}
		if (MonthlyAlarm >= currentTime + 2592000000L) {
			SystemUtils.scheduleAlarm(iContext, currentTime + 2592000000L, 4);
		}
	}

	/**
	 * Same rules with 2592000000 ms (30 days). The future branch saves the unchanged time once
	 * more before the common save.
	 */
	public final static void resetMonthlyAlarm(final Context iContext) {
		long alarmTime;
		Log.d("alarm", "reset monthly alarm");
		final long currentTime = System.currentTimeMillis();
		final long savedTime = getMonthlyAlarm(iContext);
		if (savedTime > currentTime) {
			Log.d("alarm", "monthly alarm ok");
			alarmTime = savedTime;
			SystemUtils.saveMonthlyAlarm(iContext,
					alarmTime);
		} else if (savedTime <= 0L) {
			alarmTime = currentTime + 2592000000L;
			SystemUtils.startAlarmService(iContext, 268435460);
		} else if (savedTime < currentTime) {
			alarmTime = currentTime + 2592000000L;
		} else {

			alarmTime = savedTime;
		}
		saveMonthlyAlarm(iContext, alarmTime);
		scheduleAlarm(iContext, alarmTime, 4);
	}

	/**
	 * Returns -1 when the daily time was never stored or was cleared. The weekly and monthly
	 * getters below use the same default.
	 */
	public static long getDailyAlarm(Context iContext) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		final long result = prefs.getLong("alarm_daily", -1L);
		return result;
	}

	/**
	 * Reads premium_state from the freemium file, defaulting to false.
	 */
	public final static boolean isPremium(final Context iContext) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("freemium", 0);
		final boolean result = prefs.getBoolean("premium_state",
				false);
		return result;
	}

	/**
	 * Sets premium_state to true only when getLevel(0) is 2, getLevelFor(context, 0) is 1 and the
	 * state is not already true.
	 */
	public final static void checkFreemiumUpgrade(final Context iContext) {
		if (LicenseSettings.getLevel(0) == 2) {
			final int levelFor = LicenseSettings.getLevelFor(iContext, 0);
			if (levelFor == 1) {
				final boolean premium = isPremium(iContext);
				if (!premium) {
					setPremiumState(iContext, true);
				}
			}
		}
	}

	public final static int getOldVersionCode(final Context iContext) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("RemoteWipeAndLock", Context.MODE_PRIVATE);
		final int result = prefs.getInt("old_version_code",
				0);
		return result;
	}

	/**
	 * On the first call after the EULA is accepted (first_eula_value defaults to true), this
	 * clears all three saved times to -1 and records that the first run is done.
	 */
	public final static void rescheduleAlarms(final Context iContext) {
		final long currentTime = System.currentTimeMillis();
		// The daily time is read before that clearing, so its check below still sees the earlier
		// value. The weekly and monthly times are read after it.
		final long alarmSavedTime = getDailyAlarm(iContext);
		if ((LicenseSettings.isEulaAccepted(iContext)) && (iContext
				.getSharedPreferences("first_eula", 0).getBoolean("first_eula_value", true))) {
			saveDailyAlarm(iContext, -1L);
			saveWeeklyAlarm(iContext, -1L);
			saveMonthlyAlarm(iContext, -1L);
			final SharedPreferences prefs = iContext
					.getSharedPreferences("first_eula", 0);
			final SharedPreferences.Editor editor = prefs
					.edit();
			editor.putBoolean("first_eula_value", false);
			editor.commit();
		}
		// A stored time that has already passed starts the service with that alarm's code before
		// rescheduling.
		if (alarmSavedTime > 0L) {
			if (alarmSavedTime < currentTime) {
				SystemUtils.startAlarmService(iContext, 536870913);
			}
		}
		final long weeklySavedTime = getWeeklyAlarm(iContext);
		if (weeklySavedTime > 0L) {
			if (weeklySavedTime < currentTime) {
				SystemUtils.startAlarmService(iContext, 536870914);
			}
		}
		final long monthlySavedTime = getMonthlyAlarm(iContext);
		if (monthlySavedTime > 0L) {
			if (monthlySavedTime < currentTime) {
				SystemUtils.startAlarmService(iContext, 536870916);
			}
		}
		// Each reset then computes and registers the next time. After the first-run clear, all
		// three take the unset branch and start the service again.
		SystemUtils.resetDailyAlarm(iContext);
		SystemUtils.resetWeeklyAlarm(iContext);
		SystemUtils.resetMonthlyAlarm(iContext);
	}

	private static long getWeeklyAlarm(Context iContext) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		final long result = prefs.getLong("alarm_weekly",
				-1L);
		return result;
	}

	private static long getMonthlyAlarm(Context iContext) {
		final SharedPreferences prefs = iContext
				.getSharedPreferences("alarm", Context.MODE_PRIVATE);
		final long result = prefs.getLong("alarm_monthly",
				-1L);
		return result;
	}
}

/*
 * Runs one update session at a time and stores its settings. The static getters and setters read
 * and write the private "LiveUpdate" SharedPreferences. startUpdate and startScheduledUpdate run
 * under the write lock and, when idle, start a session: they pick a temp directory, reset the
 * flags, clear old temp files and hand an UpdateSessionTask to BackgroundRunner. If a session is
 * already running, they attach to it instead. setUpdating and setSelfUpdated are the package-level
 * hooks that change ready and started. cancel() sets a volatile flag read through isCancelled, and
 * installApk and showInstallPrompt pass the downloaded package to the system installer or to a
 * guide screen.
 */
package com.lanretro.mobilesecurity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.lanretro.mobilesecurity.common.BackgroundRunner;
import com.lanretro.mobilesecurity.common.Constants;
import com.lanretro.mobilesecurity.ui.liveupdate.TurnOnUnknownSourcesDialog;
import com.lanretro.mobilesecurity.ui.liveupdate.UpdateProgressScreen;
import com.lanretro.mobilesecurity.ui.liveupdate.UpgradeGuideDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A manager object of LiveUpdate session
 */
public final class LiveUpdateManager
{
	
	/**
	 * Created eagerly when the class loads; the static preference helpers use it only to reach the
	 * key constants below.
	 */
	private static LiveUpdateManager instance = new LiveUpdateManager();
	
	private final String PREF_NAME = "LiveUpdate";
	private final String serverAddressKey = "server_address";
	private final String triggerNetworkKey = "trigger_for_network";
	private final String scheduleEnableKey = "schedule_enable_setting";
	private final String scheduleFrequencyKey = "schedule_frequency_setting";
	private final String scheduleRoamingKey = "schedule_roaming_setting";
	private final String scheduleStartTimeKey = "schedule_start_time";
	private final String successUpdateTimeKey = "success_update_time";
	private final String firstInstallTimeKey = "first_install_time";
	
	/**
	 * External storage must have more free space than this many MB before prepareTempDir uses it;
	 * at exactly 20 MB it falls back to internal storage.
	 */
	private final int minFreeSpaceMb = 20;
	
	static String cachedServer = null;
	
	/**
	 * Directory chosen by prepareTempDir for the current session, ending in a separator. It is
	 * null when no directory could be created. installApk appends the package file name to it.
	 */
	String tempPath;
	/**
	 * Fixed external location. installApk compares tempPath with it to tell whether the internal
	 * fallback was chosen.
	 */
	private String tempDir=Environment.getExternalStorageDirectory()
			+File.separator+"symantec_update_temp"+File.separator;
	
	Context context = null;
	UpdateProgressScreen progressScreen = null;
	boolean scheduledSession;
	boolean logEnabled;
	boolean updating = false;
	/**
	 * volatile, so a cancel made on one thread is seen by a caller of isCancelled on another
	 * thread without taking the lock.
	 */
	private volatile boolean cancelled = false;
	LiveUpdateSession listener=null;
	/**
	 * true while idle. A start call sets it false under the write lock, and setUpdating sets it
	 * back.
	 */
	boolean ready = true;
	
	boolean started = false;
	
	private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	Lock writeLock = rwLock.writeLock();
	
	
	/**
	 * 
	 * @return the singleton instance
	 */
	public static LiveUpdateManager getInstance()
	{
		return instance;
	}
	
	private LiveUpdateManager(){
		scheduledSession=false;
	}

	/**
	 * Save the schedule LiveUpdate enable setting
	 */
	public static void setScheduleEnabled(Context context, boolean enable)
	{
		// Each setter commits synchronously, so the value is stored before it returns. Each getter
		// has its own default for a missing key: schedule enabled true, frequency 1, roaming true,
		// times 0, server null, network trigger false.
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(instance.scheduleEnableKey, enable);
		editor.commit();
	}
	
	/**
	 * Check if the schedule LiveUpdate is enabled
	 */
	public static boolean isScheduleEnabled(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getBoolean(instance.scheduleEnableKey, true);
	}
	
	/**
	 * Save the schedule LiveUpdate frequency setting
	 */
	public static void setScheduleFrequency(Context context, int frequency)
	{
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(instance.scheduleFrequencyKey, frequency);
		editor.commit();
	}
	
	/**
	 * Get the schedule LiveUpdate frequency setting 
	 */
	public static int getScheduleFrequency(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getInt(instance.scheduleFrequencyKey, 1);
	}
	
	/**
	 * Save the schedule LiveUpdate roaming setting
	 */
	public static void setScheduleRoaming(Context context, boolean enable)
	{
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(instance.scheduleRoamingKey, enable);
		editor.commit();
	}
	
	/**
	 * Check if the schedule LiveUpdate is allowed to run on roaming network 
	 */
	public static boolean isScheduleRoaming(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getBoolean(instance.scheduleRoamingKey, true);
	}
	
	/**
	 * Get the schedule LiveUpdate start time 
	 */
	public static long getScheduleStartTime(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getLong(instance.scheduleStartTimeKey, 0);
	}
	
	
	/**
	 * Save the last successful update time
	 */
	public static void setSuccessUpdateTime(Context context, long time)
	{
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(instance.successUpdateTimeKey, time);
		editor.commit();
	}
	
	/**
	 * Get the last successful update time
	 */
	public static long getSuccessUpdateTime(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getLong(instance.successUpdateTimeKey, 0);
	}
	
	/**
	 * Check if no successful update happened within the last 30 days and one
	 * hour, counted from the EULA acceptance when there was never an update.
	 */
	public static boolean isUpdateOverdue(Context context)
	{
		long lastSuccess = getSuccessUpdateTime(context);
		long now = System.currentTimeMillis();
		long eulaTime = context.getSharedPreferences(Constants.commonPrefsName, Context.MODE_PRIVATE).getLong("agreeEulaTime", 0L);
		// Example: with no update recorded and no EULA time, both branches are false, so the
		// result is false. Once a success time is recorded, eulaTime is ignored and only
		// lastSuccess plus the window is compared with now.
		if (lastSuccess == 0L && eulaTime != 0L && eulaTime + 2595600000L <= now
				|| lastSuccess != 0L && lastSuccess + 2595600000L <= now) {
			return true;
		}
		return false;
	}
	
	/**
	 * Save the first install time of MS
	 */
	public static void setFirstInstallTime(Context context, long time)
	{
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putLong(instance.firstInstallTimeKey, time);
		editor.commit();
	}
	
	/**
	 * Get the first install time of MS
	 */
	public static long getFirstInstallTime(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getLong(instance.firstInstallTimeKey, 0);
	}
	
	public static void setServerAddress(Context context, String address)
	{
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(instance.serverAddressKey, address);
		editor.commit();
	}
	
	public static String getServerAddress(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getString(instance.serverAddressKey, null);
	}
	
	public static void setTriggerForNetwork(Context context, boolean value)
	{
		Editor editor = context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(instance.triggerNetworkKey, value);
		editor.commit();
	}
	
	public static boolean isTriggerForNetwork(Context context)
	{
		return context.getSharedPreferences(instance.PREF_NAME, Context.MODE_PRIVATE).getBoolean(instance.triggerNetworkKey, false);
	}
	
	public static String getCachedServer()
	{
		return cachedServer;
	}

	/**
	 * Try to clear all the temp files generated by previous installations.
	 */
	public static void clearTempFiles(Context context)
	{
		
		// Both possible temp locations are cleared, since prepareTempDir may have used either in
		// an earlier session. delApk true removes package files as well.
		deleteTempFiles(Environment.getExternalStorageDirectory()
				+File.separator+"symantec_update_temp"+File.separator, true);
		deleteTempFiles(context.getFilesDir().getAbsoluteFile()+File.separator+
				"symantec_update_temp"+File.separator, true);
	}
	
	static void deleteTempFiles(String path, boolean delApk)
	{
		// When path is a directory, only the plain files directly inside it are deleted;
		// subdirectories and the directory itself stay. When path is a file, it is deleted unless
		// delApk is false and its name ends in .apk, compared case-insensitively.
		File dir = new File(path);
		if(dir.exists())
		{
			if(dir.isDirectory())
			{
				File[] files = dir.listFiles();
				if(files != null)
					for(int i=0; i<files.length; i++)
						if(files[i].isFile())
							deleteTempFiles(files[i].getAbsolutePath(), delApk);
			}
			else
			{
				if(delApk || !dir.getName().toLowerCase().endsWith(".apk"))
					dir.delete();
			}
		}
	}

	/**
	 * Get the available space in the external storage in MB
	 */
	public static long getFreeExternalSpaceMb()
	{
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply, so block size times block count cannot
		// overflow an int. Example: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000
		// bytes, and /1024/1024 gives 3906 MB.
		return ((long) fs.getBlockSize() * fs.getAvailableBlocks() / 1024 / 1024);
	}
	
	/**
	 * Get the available space in the internal storage in MB
	 */
	public static long getFreeDataSpaceMb()
	{
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		return ((long) fs.getBlockSize() * fs.getAvailableBlocks() / 1024 / 1024);
	}
	
	public void startUpdate(Context context, UpdateProgressScreen progressScreen)
	{
		// The lock makes checking ready and setting it false one step for each start call and for
		// cancel. It is released before clearTempFiles, so the file deletion does not hold it.
		writeLock.lock();

		if(ready) // is idle, start a new update session
		{
			tempPath = prepareTempDir(context);
			this.context = context;
			this.progressScreen = progressScreen;
			scheduledSession=false;
			logEnabled=false;
			cancelled = false;
			ready = false;
			
			writeLock.unlock();
			clearTempFiles(context);			
			started = false;
			
			UpdateSessionTask task = new UpdateSessionTask(this);
			BackgroundRunner.getInstance().runAsync(task);
		}
		else // is busy, link to current session
		{
			// Busy case: the new caller's screen replaces the old one. If the running session has
			// a listener, the screen gets its last progress message at once. cancelled is reset,
			// so an earlier cancel no longer applies.
			this.context = context;
			this.progressScreen = progressScreen;
			if(listener != null)
			{
				listener.setProgressScreen(this.progressScreen);
				String prgMessage = listener.getMessage();
				int progress = listener.getProgress();
				if(prgMessage != null)
					this.progressScreen.postProgress(progress, prgMessage);
			}
			cancelled = false;
			writeLock.unlock();
		}
	}
	
	/**
	 * Prefers the external directory when more than minFreeSpaceMb is free and it is writable.
	 * Otherwise it creates a folder under the app's private files directory and sets it to 711, so
	 * other processes can traverse it. Returns null only when that folder does not exist after
	 * mkdir.
	 */
	private String prepareTempDir(Context context) {
		// pick up path with available space from external or internal storage and make temp.
		if(getFreeExternalSpaceMb() > minFreeSpaceMb)
		{
			File dirF=new File(tempDir);
			if(!dirF.exists()){
				dirF.mkdir();
			}
			if(dirF.canWrite())
				return tempDir;
		}
		String privateFilesDir = context.getFilesDir().getAbsoluteFile()
				+File.separator+"symantec_update_temp"+File.separator;
		File dirF=new File(privateFilesDir);
		dirF.mkdir();
		if (!dirF.exists()) { 
			// the folder could not be created
			return null;
		} else { // folder exists
			try {
				Runtime.getRuntime().exec("chmod 711 "+privateFilesDir);
			} catch (IOException e) {
				// return the path anyway
				Log.e("LiveUpdate","Error to change permission "+
						privateFilesDir,e);
			}
			return privateFilesDir;
		}
	}

	public void startScheduledUpdate(Context context)
	{
		// Same locking as startUpdate, but a busy session is left alone and the request is only
		// logged. A new scheduled session gets logging on and no progress screen.
		writeLock.lock();
		if(ready) // is idle, start a new update session
		{
			tempPath = prepareTempDir(context);
			scheduledSession=true;
			logEnabled=true;
			this.context = context;
			progressScreen = null;
			cancelled = false;
			ready = false;
			
			writeLock.unlock();
			clearTempFiles(context);
			LiveUpdateLogger.logDebug("Starting scheduled LiveUpdate session at "+(new Date()));
			BackgroundRunner.getInstance().runAsync(new UpdateSessionTask(this));
		}
		else // is busy
		{
			cancelled = false;
			writeLock.unlock();
			LiveUpdateLogger.logDebug("Schedule update aborted:another LiveUpdate instance is running...");
		}
	}

	public void clearScheduleFlag(boolean running)
	{
		// Only false clears started; passing true leaves it as it was.
		if(!running)
			started = false;
	}
	
	void setUpdating(boolean updating)
	{
		// After this call, ready is always the opposite of updating; that is how a finished
		// session lets the next start call begin a new one.
		this.updating = updating;
		ready = !updating;
	}
	
	void setSelfUpdated(boolean selfUpdated)
	{
		started = selfUpdated;
	}
	
	public boolean isReady()
	{
		return ready;
	}
	
	public void cancel()
	{
		// Taken under the lock so it cannot interleave with a start call that swaps
		// progressScreen. The screen gets a final message from a string resource at progress 0. It
		// is then detached from this manager and from the listener, so later progress reaches no
		// screen.
		writeLock.lock();
		
		cancelled = true;
		LiveUpdateLogger.logDebug("User has canceled the LiveUpdate session!");
		if(progressScreen != null)
			progressScreen.postProgress(0, context.getString(2131100058));
		progressScreen = null;
		if(listener != null)
			listener.setProgressScreen(progressScreen);

		writeLock.unlock();
	}
	
	public boolean isCancelled(){
		return cancelled;
	}

	public void showInstallPrompt(Context context) {
		// determine whether it is a activity context.
		Intent intent=new Intent();
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if(!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		}
		LiveUpdateLogger.logDebug("Context type:"+context.getClass().getName());
		// When installs from unknown sources are allowed, the upgrade guide is shown; otherwise
		// the user is first sent to a screen about turning that setting on.
		if(isUnknownSourcesAllowed(context)){
			intent.setClass(context, UpgradeGuideDialog.class);
		}else{
			intent.setClass(context,TurnOnUnknownSourcesDialog.class);
		}
		context.startActivity(intent);
	}
	
	public boolean installApk(Context context) {
		String patchFilePath = tempPath + "MobileSecurity.apk";
		int exitValue = -1;
		// Only the internal fallback directory needs this: the package is made world-readable
		// (644) so the installer process can read it. A failed chmod is only logged, and the
		// install goes ahead.
		if (!patchFilePath.startsWith(tempDir)) { // we need to change permission
			try { 
				Process p = Runtime.getRuntime().exec("chmod 644 "+patchFilePath);
				exitValue = p.waitFor();
				Log.v("LiveUpdate","chmod exit code - "+exitValue);
			} catch (Exception e) {
				Log.e("LiveUpdate", "Failed to change apk permission", e);
			} 
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		boolean isActivity=context instanceof Activity;
		
		// A file URI with the package-archive MIME type asks the system package installer to open
		// the file.
		intent.setDataAndType(Uri.parse("file://" + patchFilePath),
				"application/vnd.android.package-archive");

		LiveUpdateLogger.logDebug("Installing patch:"+patchFilePath+
					" IsActivity="+isActivity);
		LiveUpdateLogger.logDebug("Context type:"+context.getClass().getName());
		
		// From an Activity, the installer is started for a result with request code 0; from any
		// other context it gets a new task. Both paths return true without waiting for the
		// install.
		if (!isActivity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			((Activity)context).startActivityForResult(intent, 0);
		}
		return true;
		
	}

	public void observeUnknownSources(Context context) {
		if(context == null){
			return;
		}
		// Each call registers one more UpgradeGuideObserver on the unknown-sources setting.
		Uri uri= Settings.Secure.getUriFor(Settings.Secure.INSTALL_NON_MARKET_APPS);
		context.getContentResolver().registerContentObserver(uri, false, new UpgradeGuideObserver(this,null,context));
	}
	
	public boolean isUnknownSourcesAllowed(Context context)
	{
		int unknownSource=Settings.Secure.getInt(context.getContentResolver(),
				Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		// Only the value 1 counts as allowed; a missing setting reads as 0, which is not allowed.
		if(unknownSource==1){
			return true;
		}else{
			return false;
		}
		
	}
}

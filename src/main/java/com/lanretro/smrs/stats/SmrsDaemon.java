/*
 * Installs, starts and stops a native helper process and relays log messages. startDaemon copies
 * the helper binary and a rules file from raw resources into the private smrs_bin directory when
 * they are missing or the app's version code changed, then runs the binary with the lock path,
 * rules path and log_item directory as arguments. killStaleDaemons treats the lock file's presence
 * as a sign of an earlier run and kills matching processes listed by ps before deleting it.
 * parseExitLog turns a logcat line reporting an uncaught-exception exit into a LogEntry, and
 * logMessageWithError writes to logcat and broadcasts each message.
 */
package com.lanretro.smrs.stats;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmrsDaemon
{
	
	/**
	 * Both patterns capture the process id in the parentheses after "dalvikvm"; they differ only
	 * in "exiting with" versus "exiting due to".
	 */
	private static final Pattern dalvikUncaughtPattern = Pattern.compile(".*/dalvikvm\\((\\s*\\d+)\\).*exiting\\s+with\\s+uncaught\\s+exception.*");
	private static final Pattern dalvikDueUncaughtPattern = Pattern.compile(".*/dalvikvm\\((\\s*\\d+)\\).*exiting\\s+due\\s+to\\s+uncaught\\s+exception.*");
	/**
	 * Log stamps carry no year, so parseLogTime supplies one.
	 */
	private static final DateFormat logDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SS");
	
	/**
	 * Sets the current year on the parsed stamp and, if that lands in the future, uses the year
	 * before. Example: "12-31 23:59:00.00" read on January 1 would be later than now, so last
	 * year's December 31 is returned.
	 */
	private static long parseLogTime(String logTime) throws ParseException 
	{
		Date date = logDateFormat.parse(logTime);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		calendar.set(Calendar.YEAR, year);
		
		long curTime = Calendar.getInstance().getTimeInMillis();
		long timestamp = calendar.getTimeInMillis();
		
		if (timestamp > curTime)
			calendar.set(Calendar.YEAR, year-1);
		
		return calendar.getTimeInMillis();
	}

	public static void killStaleDaemons(Context context) {
		try {
			File lockFile = new File(getLockFilePath(context));
			// With no lock file nothing is treated as running and no process is killed.
			if (!lockFile.exists()) 
				return;
			
			String[] cmdArray = new String[1];
			cmdArray[0] = "ps";
			Process logcat = Runtime.getRuntime().exec(cmdArray);
			logcat.waitFor();
			// If ps exits non-zero no process is killed, but the lock file is still deleted below.
			if (logcat.exitValue() == 0) {
				BufferedReader br = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
				String x;
				while ((x = br.readLine()) != null) {
					// pid takes the first all-digit column of each row. Example: "app_12 345 67
					// ... smrsd" gives 345, since "app_12" is not all digits.
					int pid = -1;
					for (String x2: x.trim().split("\\s+")) {
						if ((pid < 0) && (x2.matches("\\d+"))) {
							pid = Integer.valueOf(x2);
						}
						// Each column is tested, so a row whose command contains smrsd or the
						// logcat binary path is killed using the pid found in an earlier column.
						if (x2.contains("smrsd") || x2.contains("/system/bin/logcat")) {
							String exec = "kill -9 " + pid;
							Process process2 = Runtime.getRuntime().exec(exec);
							int ret = process2.waitFor();
							Log.d("Smrs", "Kill" + x2 + " with PID=" + pid + " Return:"+ ret);
						}
					}
				}
				br.close();
			}
			
			// Deleted after the scan, so a later call returns at once unless the lock file exists
			// again.
			lockFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public static void logMessage(Context context, int level, String tag, String log)
	{
		logMessageWithError(context, level, tag, log, null);
	}
	
	public static void logMessageWithError(Context context, int level, String tag, String log, Throwable ex)
	{
		// A null tag becomes "Smrs" and a longer one keeps its first 20 characters; the cut tag is
		// used for both logcat and the broadcast.
		String logTag = tag;
		if (logTag == null) {
			logTag = "Smrs";
		} else if (logTag.length() > 20) {
			logTag = logTag.substring(0, 20);
		}
		
		// isLoggable gates only the logcat output; the broadcast below is sent whatever the level.
		if (Log.isLoggable(logTag, level)) {
			switch(level) {
			// ASSERT is written at debug level, as is any unknown level through the default
			// branch.
			case Log.ASSERT:
			case Log.DEBUG:
				if (ex != null)
					Log.d(logTag, log, ex);
				else
					Log.d(logTag, log);
				break;
			case Log.ERROR:
				if (ex != null) 
					Log.e(logTag, log, ex);
				else 
					Log.e(logTag, log);
				break;
			case Log.INFO:
				if (ex != null)
					Log.i(logTag, log, ex);
				else
					Log.i(logTag, log);
				break;
			case Log.VERBOSE:
				if (ex != null)
					Log.v(logTag, log, ex);
				else 
					Log.v(logTag, log);
				break;
			case Log.WARN:
				if (ex != null)
					Log.w(logTag, log, ex);
				else 					
					Log.w(logTag, log);
				break;
			default:
				if (ex != null)
					Log.d(logTag, log, ex);
				else
					Log.d(logTag, log);
			}
		}
		
		// A null context skips the broadcast, which is how startDaemon logs to logcat only.
		if (context != null) {
			Intent intent = new Intent("com.lanretro.smrs.intent.action.MESSAGELOG");
			intent.putExtra("com.lanretro.smrs.log.level", level);
			intent.putExtra("com.lanretro.smrs.log.tag", logTag);
			intent.putExtra("com.lanretro.smrs.log.msg", log);
			// The stack trace is rendered to text because it travels as a String extra.
			if (ex != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				String data = sw.toString();
				pw.close();				
				intent.putExtra("com.lanretro.smrs.log.exception", data);
			}
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Fills item and returns true only for an uncaught-exception exit line; any other line, a
	 * parse error or an unresolved UID returns false.
	 */
	public static boolean parseExitLog(final Context context, String log, LogEntry item)
	{
		if (item == null)
			return false;
		
		try {
			String[] fields = log.split("\\s+");
			if (fields.length < 3)
				return false;
			
			String logTime = null;
			// When the first field starts with "pid=", the date and time are fields 1 and 2;
			// otherwise they are fields 0 and 1.
			if (fields[0].startsWith("pid=")) {
				logTime = fields[1] + " " + fields[2];
			} else {
				logTime = fields[0] + " " + fields[1];
			}
			
			// Cleared first so an item reused across lines does not keep an earlier package when
			// this line has no UID tag.
			item.packageName = null;
			// Only a tag after the first character counts, and the text after it must parse as an
			// int; for example "UID:10057" gives uid 10057.
			int matchStart = log.indexOf("UID:");
			// a trailing "UID:<uid>" names the owning package
			if (matchStart > 0) {
				try {
					int uid = Integer.parseInt(log.substring(matchStart + 4).trim());
					String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
					if (packageNames == null)
						return false;
					
					// An unknown uid (null) and a uid shared by several packages are both
					// rejected.
					if (packageNames.length != 1)
						return false;
					
					item.packageName = packageNames[0];
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} 

			Matcher matcher1 = dalvikUncaughtPattern.matcher(log);
			Matcher matcher2 = dalvikDueUncaughtPattern.matcher(log);
			// Both branches set the same fields; only the pattern differs.
			if (matcher1.find()) {
				String pidText = matcher1.group(1).trim();
				long pid = Long.parseLong(pidText);
				item.type = 4;
				item.pid = pid;
				// A ParseException here is caught by the outer catch, returning false with type
				// and pid already written to item.
				item.time = parseLogTime(logTime);
				return true;
			} else if (matcher2.find()) {
				String pidText = matcher2.group(1).trim();
				long pid = Long.parseLong(pidText);
				item.type = 4;
				item.pid = pid;
				item.time = parseLogTime(logTime);
				return true;
			}
		} catch (Throwable ex) {
		}
		
		return false;
	}
	
	public static void startDaemon(Context context)
	{
		try {
			File file;
			// file and smrsdPath name the same helper binary inside smrs_bin.
			String smrsdPath = (file = new File(context.getDir("smrs_bin", 0), "smrsd")).getCanonicalPath();
			String rulesPath = new File(context.getDir("smrs_bin", 0), "smrs_rules.dat").getCanonicalPath();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			// A stored value of 0 means no version was ever recorded, which forces both copies
			// below.
			long versionCode = CollectorHelper.getSettingLong(context, "smrs_version", 0L);
			boolean binaryCopied = true;
			// The binary is rewritten when missing, when no version is stored, or when the
			// installed version code differs in either direction.
			if (!file.exists() || versionCode == 0L || packageInfo.versionCode != versionCode ) {
				try {
					FileOutputStream binaryOut = new FileOutputStream(smrsdPath);
					// One of two raw resources is chosen by SDK level, with DONUT and below
					// getting their own.
					int binaryResId = android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT ? 2130968581 : 2130968580;
					InputStream binaryIn = context.getResources().openRawResource(binaryResId);
					
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1.
					int count = binaryIn.read(buffer, 0, 1024);
					while (count != -1) {
						binaryOut.write(buffer, 0, count);
						count = binaryIn.read(buffer);
					}
					binaryIn.close();
					binaryOut.close();
					
					// Mode 700 gives the owner read, write and execute, which the exec of
					// "./smrsd" below needs.
					Runtime.getRuntime().exec(new String[] { "chmod", "700", smrsdPath }).waitFor();
				} catch (Throwable e) {
					// A failed copy is logged as the daemon still running; binaryCopied stays
					// false so the stored version is not advanced and the next start tries again.
					logMessage(null, Log.DEBUG, "Smrs", "unable to update smrsd, the smrsd is running");
					binaryCopied = false;
				} 
			}
			
			File rulesFile = new File(rulesPath);
			// The rules file is refreshed only when the installed version is newer than the stored
			// one, unlike the binary's not-equal test; an error here is not caught locally and
			// ends the whole start through the outer catch.
			if (!rulesFile.exists() || versionCode == 0L || packageInfo.versionCode > versionCode) {
				InputStream rulesIn = context.getResources().openRawResource(2130968579);
				FileOutputStream rulesOut = new FileOutputStream(rulesPath);
				byte[] buffer = new byte[1024];
				int count = rulesIn.read(buffer, 0, 1024);
				while (count != -1) {
					rulesOut.write(buffer, 0, count);
					count = rulesIn.read(buffer);
				}
				rulesIn.close();
				rulesOut.close();
			}
			
			String lockPath = getLockFilePath(context);
			String[] environment = null;
			String[] cmdArgs = new String[4];
			// "./smrsd" resolves because the process below runs with smrs_bin as its working
			// directory; the null environment makes the child inherit this process's environment.
			cmdArgs[0] = "./smrsd";
			cmdArgs[1] = lockPath;
			cmdArgs[2] = rulesPath;
			cmdArgs[3] = context.getDir("log_item", 0).getCanonicalPath();

			Process smprsdProcess = Runtime.getRuntime().exec(cmdArgs, environment, context.getDir("smrs_bin", 0));

			// Record when the native daemon was started
			CollectorHelper.setSettingLong(context, "native_start", System.currentTimeMillis());
			
			InputStream inputStream4 = smprsdProcess.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream4), 8192);
			// Only the first output line is read and logged; the process is not waited on.
			String line = reader.readLine();
			if (line != null)
				logMessage(null, Log.INFO, "Smrs", "run Smrsd:" + line);

			// The version is recorded only after a successful copy and launch, so a failed copy is
			// retried on the next start.
			if (binaryCopied && versionCode != packageInfo.versionCode) {
				CollectorHelper.setSettingLong(context, "smrs_version", packageInfo.versionCode);
			}
		} catch(Throwable e) {
			logMessageWithError(null, Log.ERROR, "Smrs", "run Smrsd fail", e);
		}
	}
	
	/**
	 * Deletes every file in smrs_bin; any error, including a null directory listing, is ignored.
	 */
	public static void clearBinaries(Context context) {
		try {
			File binDir = context.getDir("smrs_bin", 0);
			File[] binFiles = binDir.listFiles();
	    	for (File file : binFiles) {
	    		file.delete();
	    	}
		} catch(Throwable e) {
		}
	}

	/**
	 * The same log_item directory is passed to the daemon as its third argument.
	 */
	public static File getLogDirectory(Context context) {
		return context.getDir("log_item", 0);
	}

	
	/**
	 * Shared by startDaemon, which hands this path to the daemon, and killStaleDaemons, which
	 * checks for it and deletes it.
	 */
	private static String getLockFilePath(Context context) throws IOException {
		return new File(context.getDir("smrs_bin", 0), "smrsd.lock").getCanonicalPath();
	}


}

/*
 * Static helpers that sit between the collector's content provider and Android system services.
 * Settings are stored as option and value text rows and read back through typed getters that fall
 * back to a default; the enable, upload and record-limit choices are built on them. Package events
 * update per-package state rows: start counts, summed duration, crash counts and an active flag
 * that moves to the package of each non-crash event. Signature and manifest digests are cached per
 * package and checked against a file footprint. Other helpers count new SMS and call-log rows
 * above a last seen id, measure package sizes, store a gzipped XML snapshot and decide whether
 * collection should run.
 */
package com.lanretro.smrs.collector.settings;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;
import android.util.Xml;

import com.lanretro.smrs.collector.info.PackageData;
import com.lanretro.smrs.collector.provider.CollectorDataProvider;
import com.lanretro.smrs.collector.provider.CollectorProviderHolder;
import com.lanretro.smrs.collector.report.PackageStartTable;
import com.lanretro.smrs.collector.report.PackageStateTable;
import com.lanretro.smrs.collector.report.RuntimeInfoBuilder;
import com.lanretro.smrs.collector.report.SettingsTable;
import com.lanretro.smrs.collector.report.model.PackageInfo2;
import com.lanretro.smrs.collector.report.runtime.RuntimeInfo;
import com.lanretro.smrs.stats.LogEntry;
import com.lanretro.smrs.stats.SmrsDaemon;
import com.lanretro.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlSerializer;

public final class CollectorHelper {
	/**
	 * SMS provider root, filtered by message type in the SMS counters below.
	 */
	private static Uri smsUri;

	static {
		smsUri = Uri.parse("content://sms");
	}

	public CollectorHelper() {
	}

	/**
	 * Scans the running processes and returns the pid of the first process whose package list
	 * contains the name, or -1 if none does. A process can host several packages, so its whole
	 * pkgList is checked rather than its process name.
	 */
	private static long findPidForPackage(Context context, String packageName) {
		long pid = -1;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		for (RunningAppProcessInfo info : infos) {
			if (info.pkgList == null || info.pkgList.length <= 0) {
				continue;
			}
			for (String pkgName : info.pkgList) {
				if (pkgName != null && pkgName.equals(packageName)) {
					pid = info.pid;
					return pid;
				}
			}
		}
		return pid;
	}

	/**
	 * Settings are text, so the default is turned into a string, passed as the fallback and parsed
	 * back. Boolean.parseBoolean does not throw and gives false for anything except a
	 * case-insensitive "true", so a stored "yes" reads as false, not as the default.
	 */
	public static Boolean getSettingBoolean(Context context, String name,
			boolean defaultValue) {
		String defaultString = String.valueOf(defaultValue);
		String value = getSettingString(context, name, defaultString);
		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * A stored value that is not a plain decimal long, such as "72.0" or a null column, makes
	 * parseLong throw, and the caller gets the default.
	 */
	public static Long getSettingLong(Context context, String name,
			long defaultValue) {
		String defaultString = String.valueOf(defaultValue);
		String value = getSettingString(context, name, defaultString);
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Reads the first settings row whose option equals the name. The default is returned when
	 * there is no cursor, no matching row, or the query throws, and the failure is logged. A
	 * matching row whose value column is null returns null, not the default.
	 */
	public static String getSettingString(Context context, String name,
			String defaultValue) {
		Cursor cursor = null;
		String option = name;
		String value = null;
		try {
			cursor = CollectorProviderHolder.getInstance(context).query(
					SettingsTable.CONTENT_URI, new String[] { "value" },
					"option=?", new String[] { option }, null);
			if (cursor == null) {
				return defaultValue;
			}
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("value");
				value = cursor.getString(columnIndex);
				return value;
			}
			return defaultValue;
		} catch (Exception e) {
			SmrsDaemon.logMessageWithError(context, 6, "Smrs",
					"readSettingString fail", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return defaultValue;
	}

	/**
	 * Builds text with "package:versionCode:versionName" on the first line and each signature's
	 * char string on its own line, then hashes it with sha1Hex. Returns "package-hex", or null
	 * when the info carries no signatures or hashing throws.
	 */
	private static String computeSignatureDigest(
			android.content.pm.PackageInfo info) {
		try {

			StringBuilder toSign = new StringBuilder();
			String identify = info.packageName + ":" + info.versionCode + ":"
					+ info.versionName + "\n";
			toSign.append(identify);
			Signature[] signatures = info.signatures;
			if (signatures == null) {
				return null;
			}
			String[] sigs = new String[signatures.length];
			for (int i = 0; i < sigs.length; i++) {
				sigs[i] = signatures[i].toCharsString();
			}
			// Sorting makes the same certificate set give the same digest whatever order the
			// signatures are listed in.
			Arrays.sort(sigs);
			for (int i = 0; i < sigs.length; i++) {
				toSign.append(sigs[i] + "\n");
			}
			String digestString = NetworkUtils.sha1Hex(toSign.toString(), false);
			return info.packageName + "-" + digestString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Opens the APK as a zip and takes the first entry whose lowercased name starts with meta-inf,
	 * at offset 0 or 1 so one leading character is allowed, and ends in .sf. Returns the value of
	 * its SHA1-Digest-Manifest line, or null when there is no such entry or line or on a zip or
	 * I/O error. The zip is closed in the finally block.
	 */
	private static String readManifestDigest(final File f) {
		ZipFile zf = null;

		try {
			zf = new ZipFile(f);
			ZipEntry sfFile = null;
			for (Enumeration<? extends ZipEntry> i = zf.entries(); i
					.hasMoreElements();) {
				ZipEntry e = i.nextElement();
				String name = e.getName().toLowerCase();
				if ((name.startsWith("meta-inf"))
						|| name.startsWith("meta-inf", 1)) {
					if (name.endsWith(".sf")) {
						sfFile = e;
						break;
					}
				}
			}
			if (sfFile != null) {
				BufferedReader r = new BufferedReader(new InputStreamReader(
						new BufferedInputStream(zf.getInputStream(sfFile))));
				String digest = null;
				for (String line; (line = r.readLine()) != null;) {
					if (!line.startsWith("SHA1-Digest-Manifest:"))
						continue;
					// The digest is the trimmed text after the first colon, so
					// "SHA1-Digest-Manifest: abc=" gives "abc=".
					int i = line.indexOf(":");
					digest = line.substring(1 + i).trim();
					break;
				}
				r.close();
				return digest;
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Lists every package state row that is not active as "name;crashCount", for example
	 * "com.example;3". Crash rows written by recordPackageEvent use the "package-hex" digest as
	 * their name. On failure the error is logged and the rows read so far are returned, possibly
	 * none.
	 */
	public static Collection getInactiveCrashRecords(Context context) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = CollectorProviderHolder.getInstance(context).query(
					PackageStateTable.CONTENT_URI, null,
					"package_cur_active=0", null, null);
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex("package_name");
				int crashCountIndex = cursor
						.getColumnIndex("package_crash_count");
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					long crashCount = cursor.getLong(crashCountIndex);
					result.add(name + ";" + crashCount);
				}
				return result;
			}
		} catch (Throwable t) {
			Log.e("Smrs", "Query Fail", t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Counts received SMS (type 1) with _id above lastid. Sorting by _id descending puts the
	 * newest id first, so the first row gives maxId and getCount gives the number of new messages:
	 * ids 5, 6 and 7 with lastid 4 give maxId 7 and count 3. With no new rows or no cursor both
	 * values stay 0.
	 */
	public static Map getIncomingSmsStats(Context context, long lastid) {
		String[] args = new String[1];
		args[0] = String.valueOf(lastid);

		String where = "type=1 and _id > ?";
		Cursor cursor = context
				.getContentResolver()
				.query(smsUri, new String[] { "_id" }, where, args,
						("_id desc"));

		Map stats = new HashMap();
		stats.put("maxId", 0L);
		stats.put("count", 0L);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					long latestId = cursor.getLong(0);
					long count = cursor.getCount();
					stats.put("maxId", latestId);
					stats.put("count", Long.valueOf(count));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return stats;
	}

	/**
	 * A type 4 event only bumps a crash counter on a row keyed by the package's signature digest.
	 * Any other event may bump the start table, then closes out the first active package by adding
	 * elapsed time to its duration. Finally it marks the event's package active, with the event
	 * time as its new last start.
	 */
	public static void recordPackageEvent(Context context, LogEntry entry) {
		if (entry.type == 4) {
			if (entry.packageName == null)
				return;
			PackageManager pm = context.getPackageManager();
			try {
				android.content.pm.PackageInfo info = pm.getPackageInfo(
						entry.packageName,
						PackageManager.GET_SIGNATURES);
				if (info == null)
					return;
				// Crash rows are keyed by the "package-hex" digest rather than the plain name, so
				// they are separate from the rows this method keys by package name further down.
				String digest = getPackageDigests(info, context)[0];
				if (digest == null)
					return;
				Cursor cursor = null;
				try {
					cursor = CollectorProviderHolder.getInstance(context)
							.query(PackageStateTable.CONTENT_URI, null, "package_name=?", new String[]{ digest }, null);
					ContentValues values = new ContentValues();
					// First crash for this digest: insert a row with count 1, zero duration, the
					// event time as last start, and not active.
					if (cursor == null || !cursor.moveToNext()) {
						values.put("package_name", digest);
						values.put("package_crash_count", 1);
						values.put("package_duration", Integer.valueOf(0));
						values.put("package_last_start", Long.valueOf(entry.time));
						values.put("package_cur_active", Integer.valueOf(0));
						CollectorProviderHolder.getInstance(context)
								.insert(PackageStateTable.CONTENT_URI, values);
						return;
					}
					int idIndex = cursor.getColumnIndex("_id");
					int index = cursor.getColumnIndex("package_crash_count");
					long crashCount = cursor.getLong(index);
					// Existing row: the count goes up by one, for example 2 becomes 3, while
					// duration is set to 0 and the row is marked inactive.
					values.put("package_crash_count", Long.valueOf(1 + crashCount));
					values.put("package_duration", Integer.valueOf(0));
					values.put("package_cur_active", Integer.valueOf(0));
					int appId = cursor.getInt(idIndex);
					CollectorProviderHolder.getInstance(context).update(
							ContentUris.withAppendedId(PackageStateTable.CONTENT_URI, appId),
							values, null, null);
				} catch (Throwable t) {
					Log.e("Smrs", "Query Fail", t);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return;
			} catch (NameNotFoundException e) {
			}
			// An unknown package name ends the crash branch without writing anything.
			return;
		}
		// Start events also keep a cumulative counter in the start table. The update runs first,
		// and a row is inserted only when no row matched.
		if (entry.isStart) {
			String packageName = entry.packageName;
			CollectorDataProvider provider = CollectorProviderHolder
					.getInstance(context);
			long count = getPackageStartCount(context, packageName);
			ContentValues values = new ContentValues();
			values.put("package_start_count", Long.valueOf(1 + count));
			int updatedRows = provider.update(
					PackageStartTable.CONTENT_URI, values,
					"package_name=?", new String[] { packageName });
			if (updatedRows == 0) {
				// With no existing row the earlier read returned 0, and the count is set to 1
				// together with the name.
				values.put("package_start_count", Integer.valueOf(1));
				values.put("package_name", packageName);
				provider.insert(PackageStartTable.CONTENT_URI, values);
			}
		}

		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			// Only the first active row is closed out. Its duration grows only for type 0 events
			// later than its last start: last start 1000 and event time 4000 add 3000.
			cursor = CollectorProviderHolder.getInstance(context).query(
					PackageStateTable.CONTENT_URI, null,
					"package_cur_active=1", null, null);
			if (cursor != null && cursor.moveToNext()) {
				int idIndex = cursor.getColumnIndex("_id");
				int appId = cursor.getInt(idIndex);

				ContentValues values = new ContentValues();
				int durationIndex = cursor.getColumnIndex("package_duration");
				int lastStartIndex = cursor
						.getColumnIndex("package_last_start");
				long duration = cursor.getLong(durationIndex);
				long lastStart = cursor.getLong(lastStartIndex);

				if (entry.type == 0 && entry.time > lastStart) {
					duration += entry.time - lastStart;
				}
				values.put("package_duration", duration);
				values.put("package_cur_active", Integer.valueOf(0));
				CollectorProviderHolder.getInstance(context).update(
						ContentUris.withAppendedId(
								PackageStateTable.CONTENT_URI, appId), values,
						null, null);
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor2 = CollectorProviderHolder.getInstance(context).query(
					PackageStateTable.CONTENT_URI,
					new String[] { "_id", "package_start_count" },
					"package_name=?", new String[] { entry.packageName }, null);

			int appId;
			// Every event that reaches this point makes its package the active one, and its time
			// becomes the start for the next duration sum.
			ContentValues values = new ContentValues();
			values.put("package_last_start", Long.valueOf(entry.time));
			values.put("package_cur_active", Integer.valueOf(1));

			if (cursor2 != null && cursor2.moveToNext()) {
				int idIndex = cursor2.getColumnIndex("_id");
				int startCountIndex = cursor2
						.getColumnIndex("package_start_count");
				appId = cursor2.getInt(idIndex);
				long startCount = cursor2.getLong(startCountIndex);
				// Only start events raise this row's start count; other events just refresh the
				// active flag and the time.
				int tmpValue = entry.isStart ? 1 : 0;

				values.put("package_start_count", Long.valueOf(startCount
						+ tmpValue));
				// A negative pid is not written, so the stored pid stays as it was.
				if (entry.pid >= 0L) {
					values.put("pid", Long.valueOf(entry.pid));
				}
				CollectorProviderHolder.getInstance(context).update(
						ContentUris.withAppendedId(
								PackageStateTable.CONTENT_URI, appId), values,
						null, null);
			} else {
				values.put("package_name", entry.packageName);
				values.put("package_crash_count", Integer.valueOf(0));
				values.put("package_duration", Integer.valueOf(0));
				values.put("package_start_count", Integer.valueOf(1));

				// For a new row the pid falls back to a lookup among running processes, which can
				// still give -1.
				long pid = entry.pid >= 0L ? entry.pid : findPidForPackage(
						context, entry.packageName);
				values.put("pid", Long.valueOf(pid));
				CollectorProviderHolder.getInstance(context).insert(
						PackageStateTable.CONTENT_URI, values);
			}
		} catch (Throwable t) {
			Log.e("Smrs", "Query Fail", t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}
		}
	}

	/**
	 * Converts the snapshot and writes it as UTF-8 XML through gzip into memory, then inserts the
	 * compressed bytes as one data blob. The serializer, writer and gzip stream are flushed and
	 * finished before the buffer is read, so the array holds the buffered tail and the gzip
	 * trailer. I/O errors go to the caller.
	 */
	public static void saveCollectorReport(Context context, PackageData snapshot) throws IOException {
		PackageInfo2 result = RuntimeInfoBuilder.convertSnapshot(snapshot);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		GZIPOutputStream zos = null;
		try {
			zos = new GZIPOutputStream(os);
			XmlSerializer serializer = Xml.newSerializer();
			OutputStreamWriter writer = new OutputStreamWriter(zos, "UTF-8");
			serializer.setOutput(writer);
			result.writeXml(serializer);
			serializer.flush();
			writer.flush();
			zos.flush();
			zos.finish();
			zos.close();

			byte[] data = os.toByteArray();
			ContentValues values = new ContentValues();
			values.put("data", data);
			CollectorProviderHolder.getInstance(context).insert(PackageInfo2.CONTENT_URI, values);
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Stored as "true" or "false" under collector_enable, which shouldCollect reads.
	 */
	public static void setCollectorEnabled(Context context, boolean enabled) {
		setSettingBoolean(context, "collector_enable", enabled);
	}

	/**
	 * Waits on the latch without a timeout, so it returns only after the observer counts down or
	 * the thread is interrupted. On success it fills code, data and cache size and their sum, so
	 * sizes needs at least four slots. On failure or interruption the array is left unchanged.
	 */
	public static boolean getPackageSize(PackageManager pm, String pName,
			long[] sizes) {
		CountDownLatch latch = new CountDownLatch(1);
		PackageSizeObserver obs = new PackageSizeObserver();
		obs.requestPackageSize(pm, pName, latch);
		try {
			latch.await();
		} catch (InterruptedException e) {
			Log.e("Smrs", "Failed computing size for pkg : " + pName, e);
			return false;
		}
		if (obs.succeeded) {
			sizes[0] = obs.stats.codeSize;
			sizes[1] = obs.stats.dataSize;
			sizes[2] = obs.stats.cacheSize;
			sizes[3] = obs.stats.codeSize + obs.stats.dataSize
					+ obs.stats.cacheSize;
		}
		return obs.succeeded;
	}

	/**
	 * Returns the signature digest and the manifest digest, in that order; either can be null.
	 * They come from the digest cache when its stored footprint equals a freshly computed one.
	 * Otherwise they are recomputed, stored and returned.
	 */
	public static String[] getPackageDigests(
			android.content.pm.PackageInfo info, Context context) {
		Cursor cursor = CollectorProviderHolder.getInstance(context).query(
				CollectorDataProvider.digestUri,
				new String[] { "digest", "mDigest", "footprint" },
				"package=?", new String[] { info.packageName }, null);

		String versionName = info.versionName;
		if (versionName == null)
			versionName = "null";
		// the footprint tells whether the cached digests are still valid for this package
		String footprint = null;
		if (info.applicationInfo != null
				&& info.applicationInfo.publicSourceDir != null) {
			File f = new File(info.applicationInfo.publicSourceDir);
			// Each part is reduced by a modulo: length 123456, versionCode 1042 and lastModified
			// ending in 789 give "456|42|789|" followed by the name hash modulo 100, which can be
			// negative in Java.
			footprint = (f.length() % 1000L) + "|" + (info.versionCode % 100)
					+ "|" + (f.lastModified() % 1000L) + "|"
					+ (versionName.hashCode() % 100);
		} else {
			// Without an APK path only version data is used, joined with no separator: a hash
			// remainder of 5 and versionCode 1042 give "542".
			footprint = versionName.hashCode() % 1000 + "" + info.versionCode
					% 1000;
		}
		boolean needRefreash = false;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				// The cache stores the digest without its package prefix, so the prefix is added
				// back here to match the form computeSignatureDigest returns.
				String digest = info.packageName + "-" + cursor.getString(0);
				String mDigest = cursor.getString(1);
				String flag = cursor.getString(2);
				cursor.close();

				if ((footprint != null) && (footprint.equals(flag))) {
					return new String[] { digest, mDigest };
				}
				needRefreash = true;
			}
			cursor.close();
		}
		// A stale entry is deleted before the fresh row is inserted, so the package does not keep
		// both.
		if (needRefreash) {
			CollectorProviderHolder.getInstance(context).delete(CollectorDataProvider.digestUri,
					"package=?", new String[] { info.packageName });
		}

		String digest = computeSignatureDigest(info);
		String mDigest = null;
		// The manifest digest is read only when the public and private APK paths are the same.
		if (info.applicationInfo.publicSourceDir
				.equals(info.applicationInfo.sourceDir)) {
			mDigest = readManifestDigest(new File(
					info.applicationInfo.publicSourceDir));
		}

		ContentValues values = new ContentValues();
		values.put("package", info.packageName);
		// Strips "package-" so only the hex part is cached.
		values.put("digest", digest == null ? null : digest.substring(1 + info.packageName.length()));
		values.put("mDigest", mDigest);
		values.put("footprint", footprint);
		CollectorProviderHolder.getInstance(context).insert(
				CollectorDataProvider.digestUri, values);
		return new String[] { digest, mDigest };
	}

	/**
	 * Returns the stored start count, or 0 when there is no row or no cursor.
	 */
	private static long getPackageStartCount(Context context, String packageName) {
		CollectorDataProvider provider = CollectorProviderHolder
				.getInstance(context);
		Cursor cursor = provider.query(PackageStartTable.CONTENT_URI,
				new String[] { "package_start_count" }, "package_name=?",
				new String[] { packageName }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext())
					return cursor.getLong(0);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return 0L;
	}

	/**
	 * Same counting as getIncomingSmsStats, for sent messages (type 2).
	 */
	public static Map getOutgoingSmsStats(Context context, long lastid) {
		String[] args = new String[1];

		args[0] = String.valueOf(lastid);
		String where = "type=2 and _id > ?";
		Cursor cursor = context
				.getContentResolver()
				.query(smsUri, new String[] { "_id" }, where, args,
						("_id desc"));
		Map stats = new HashMap();
		stats.put("maxId", 0L);
		stats.put("count", 0L);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					long latestId = cursor.getLong(0);
					long count = cursor.getCount();
					stats.put("maxId", latestId);
					stats.put("count", Long.valueOf(count));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return stats;
	}

	/**
	 * Removes every package state row, crash rows included; the start table is not touched.
	 */
	public static void clearPackageEvents(Context context) {
		CollectorProviderHolder.getInstance(context).delete(
				PackageStateTable.CONTENT_URI, null, null);
	}

	public static void setSettingLong(Context context, String name, long value) {
		setSettingString(context, name, String.valueOf(value));
	}

	/**
	 * Inserts an option and value row when none exists for the name, otherwise updates every row
	 * with that option. Failures are logged and not passed on, and nothing is written when the
	 * provider returns no cursor.
	 */
	public static void setSettingString(Context context, String name,
			String value) {
		Cursor cursor = null;
		String option = name;
		try {
			cursor = CollectorProviderHolder.getInstance(context).query(
					SettingsTable.CONTENT_URI, new String[] { "_id" },
					"option=?", new String[] { option }, null);
			if (cursor == null) {
				return;
			}
			ContentValues values = new ContentValues();
			if (cursor.getCount() == 0) {
				values.put("option", option);
				values.put("value", value);
				CollectorProviderHolder.getInstance(context).insert(
						SettingsTable.CONTENT_URI, values);
			} else {
				values.put("value", value);
				CollectorProviderHolder.getInstance(context).update(
						SettingsTable.CONTENT_URI, values, "option=?",
						new String[] { option });
			}
		} catch (Exception e) {
			SmrsDaemon.logMessageWithError(context, 6, "Smrs",
					"writeSettingString fail", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void setSettingBoolean(Context context, String name,
			boolean value) {
		setSettingString(context, name, String.valueOf(value));
	}

	/**
	 * With runtime records sorted newest first, position N (0-based), where N is the record limit,
	 * holds the first record past the limit, and its time plus 1 is returned. A limit of 72 with
	 * 100 records gives the 73rd newest time plus 1. Returns -1 when the count does not exceed the
	 * limit, or on any error.
	 */
	public static long getCollectCutoffTime(Context context) {
		Cursor cursor = null;
		try {
			cursor = CollectorProviderHolder.getInstance(context).query(
					RuntimeInfo.CONTENT_URI, new String[] { "time" }, null,
					null, "time desc");
			if (cursor != null) {
				long count = cursor.getCount();

				// The limit setting is read twice, with one provider query each time.
				if ((count > getMaxCollectRecords(context))
						&& (cursor.moveToPosition((int) getMaxCollectRecords(context)))) {
					return cursor.getLong(0) + 1L;
				}
			}
		} catch (Throwable t) {
			// any failure means there is no cutoff
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1L;
	}

	/**
	 * Maps a COUNT or max_id option to the matching SMS or call counter. Both names of a pair run
	 * the same query, and the caller takes the field it needs from the map. An unknown option or a
	 * failing query logs an error and returns zeros.
	 */
	public static Map getStatsForOption(Context context, String option,
			long lastId) {
		try {
			if (("call_incoming_COUNT".equals(option))
					|| ("call_incoming_max_id".equals(option)))
				return getIncomingCallStats(context, lastId);
			if (("call_outgoing_COUNT".equals(option))
					|| ("call_outgoing_max_id".equals(option)))
				return getOutgoingCallStats(context, lastId);
			if (("sms_incoming_COUNT".equals(option))
					|| ("sms_incoming_max_id".equals(option))) {
				return getIncomingSmsStats(context, lastId);
			}
			if (("sms_out_going_COUNT".equals(option))
					|| ("sms_out_going_max_id".equals(option))) {
				Map map = getOutgoingSmsStats(context, lastId);
				return map;
			}
		} catch (Throwable t) {
			Log.e("Smrs", "Query Fail", t);
		}

		Log.e("Smrs", "Invalid Option:" + option);
		Map stats = new HashMap();
		stats.put("maxId", 0L);
		stats.put("count", 0L);
		return stats;
	}

	/**
	 * Call-log version of the SMS counters: outgoing calls are type 2, counted above lastid with
	 * the newest id first.
	 */
	public static Map getOutgoingCallStats(Context context, long lastid) {
		String[] args = new String[1];

		args[0] = String.valueOf(lastid);
		String where = "type=2 and _id >?";
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, new String[] { "_id" }, where,
				args, "_id desc");
		Map stats = new HashMap();
		stats.put("maxId", 0L);
		stats.put("count", 0L);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					long latestId = cursor.getLong(0);
					long count = cursor.getCount();
					stats.put("maxId", latestId);
					stats.put("count", Long.valueOf(count));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return stats;
	}

	/**
	 * Incoming calls are type 1, counted the same way as in getOutgoingCallStats.
	 */
	public static Map getIncomingCallStats(Context context, long lastid) {
		String[] args = new String[1];

		args[0] = String.valueOf(lastid);
		String where = "type=1 and _id >?";
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, new String[] { "_id" }, where,
				args, "_id desc");
		Map stats = new HashMap();
		stats.put("maxId", 0L);
		stats.put("count", 0L);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					long latestId = cursor.getLong(0);
					long count = cursor.getCount();
					stats.put("maxId", latestId);
					stats.put("count", Long.valueOf(count));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return stats;
	}

	/**
	 * True only when the collector has been enabled (unset means off) and no other collector
	 * service is found running.
	 */
	public static boolean shouldCollect(Context context) {
		if ((getSettingBoolean(context, "collector_enable", false).booleanValue())
				&& (!isOtherCollectorRunning(context)))
			return true;
		return false;
	}

	/**
	 * Stores wall-clock milliseconds; resetLastUploadTime writes -1 to the same option.
	 */
	public static void setLastUploadTimeNow(Context context) {
		setSettingLong(context, "op_last_uploadtime",
				System.currentTimeMillis());
	}

	public static void resetLastUploadTime(Context context) {
		setSettingLong(context, "op_last_uploadtime", -1L);
	}

	public static boolean isAutoShutdownEnabled(Context context) {
		return getSettingBoolean(context, "collector_autoshutdown", false)
				.booleanValue();
	}

	/**
	 * Reads true when the setting has never been written.
	 */
	public static boolean isUploadOnlyOnWifi(Context context) {
		return getSettingBoolean(context, "upload_only_on_wifi", true)
				.booleanValue();
	}

	/**
	 * Looks only for an su binary at two fixed paths. An exception while checking one path is
	 * ignored and the next path is tried.
	 */
	public static boolean isDeviceRooted(Context context) {
		String[] paths = { "/system/xbin/su", "/system/bin/su" };
		for (String path : paths) {
			try {
				if (new File(path).exists())
					return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Returns false when this app's own package has the prefix checked below. Otherwise it scans
	 * up to 10000 running services. It returns true for the collector service class hosted by
	 * another package, or for any service from a package with that prefix. Errors are logged and
	 * count as no other collector.
	 */
	private static boolean isOtherCollectorRunning(Context context) {
		try {
			if (context.getPackageName().startsWith("com.lanretro.mobilesecurity"))
			{
				return false;
			}
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> services = manager
					.getRunningServices(10000);

			for (ActivityManager.RunningServiceInfo info : services) {
				ComponentName c = info.service;
				String serviceName = c.getClassName();
				String packageName = c.getPackageName();

				if (serviceName.equals("com.lanretro.smrs.collector.CollectorService")) {
					if (!packageName.equals(context.getPackageName())) {
						SmrsDaemon.logMessage(context, 5, "Smrs",
								"another collector:" + serviceName + " of "
										+ packageName
										+ " running, disable collector of "
										+ context.getPackageName());

						return true;
					}
				} else if (packageName
						.startsWith("com.lanretro.mobilesecurity")) {
					SmrsDaemon.logMessage(context, 5, "Smrs",
							"another collector:" + serviceName + " of "
									+ packageName
									+ " running, disable collector of "
									+ context.getPackageName());

					return true;
				}
			}
			return false;
		} catch (Throwable t) {
			SmrsDaemon.logMessageWithError(context, 5, "Smrs", "check other collector fail", t);
		}
		return false;
	}

	/**
	 * Defaults to 72 when the setting is unset or not a plain decimal long.
	 */
	private static long getMaxCollectRecords(Context context) {
		return getSettingLong(context, "max_collect_records_count", 72L)
				.longValue();
	}
}

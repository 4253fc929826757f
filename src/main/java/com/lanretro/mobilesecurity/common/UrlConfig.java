package com.lanretro.mobilesecurity.common;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * UrlConfig parses a text file on the SD card to retrieve URLs
 * 
 * 
 */
public final class UrlConfig {
	private static String pingUrl = null;
	private static String collectorUrl = null;
	private static String liveUpdateUrl = null;
	private static String bugReportUrl = null;
        
        /**
         * @return returns url for bugreport
         */
        public static String getBugReportUrl() {
                if (bugReportUrl == null)
                {
                    loadFromFile();
                }
                 return bugReportUrl.trim();
        }

	/**
	 * Parses a url from a "key=value" line
	 * 
	 * @param param
	 *            key to look for
	 * @param text
	 *            line to search
	 * @return url, or null if the line does not hold the key or a valid url
	 */

	private static String parseUrl(final String param, final String text) {
		String[] splittedString = text.trim().split("=", 2);

		if (splittedString.length != 2) {
			return null;
		}

		String key = splittedString[0].trim().toLowerCase();
		if (!key.equals(param)) {
			return null;
		}

		String value = splittedString[1];

		if (!(value.toLowerCase().startsWith("http://") || value.toLowerCase()
				.startsWith("ftp://"))) {
			return null;
		}

		return value;
	}

	/**
	 * @return returns url for PingService
	 */
	public static String getPingUrl() {
		if (pingUrl == null) {
			loadFromFile();
		}

		return pingUrl.trim();
	}

	/**
	 * @return returns url for liveupdate
	 */
	public static String getLiveUpdateUrl() {
		if (liveUpdateUrl == null) {
			loadFromFile();
		}

		return liveUpdateUrl.trim();
	}

	/**
	 * @return returns url for the collector upload
	 */
	public static String getCollectorUrl() {
		if (collectorUrl == null) {
			loadFromFile();
		}

		return collectorUrl.trim();
	}

	/**
	 * Reverts back to default values if parsing returns null
	 */
	private static void applyDefaults() {
		if (pingUrl == null) {
			pingUrl = "http://stats.example/n/p";
		}

		if (collectorUrl == null) {
			collectorUrl = "http://203.0.113.10/collector.jsp";
		}

		if (liveUpdateUrl == null) {
			liveUpdateUrl = "http://updates.example/";
		}
                
                if (bugReportUrl == null)
                {
                    bugReportUrl = "http://bugs.example/bug_report/report.php";     
                }
	}

	/**
	 * Loads the URLs from the config file on the SD card
	 */
	private static void loadFromFile() {
		File sdcard = Environment.getExternalStorageDirectory();
		String path = sdcard.getParent() + File.separator + sdcard.getName();
		File configFile = new File(path + File.separator
				+ "symantecnmsaddress.txt");

		if (!configFile.exists() || !configFile.isFile()) {
			applyDefaults();

			return;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(configFile));
			String line;

			while ((line = reader.readLine()) != null) {
				if (pingUrl == null) {
					pingUrl = parseUrl("ping", line);
				}

				if (collectorUrl == null) {
					collectorUrl = parseUrl("collector", line);
				}

				if (liveUpdateUrl == null) {
					liveUpdateUrl = parseUrl("liveupdate", line);
				}
                                if(bugReportUrl == null){
                                        bugReportUrl = parseUrl("bugreport", line);
                                }
			}

			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			applyDefaults();
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
	}
}

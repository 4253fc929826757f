/*
 * Gathers one bug report and uploads it. uploadBugInfo asks BugInfoData for device, network and
 * anti-theft state and lays it out as an ordered list of name/value pairs. It adds app, locale and
 * OS values from PingHelper plus the captured log text, then hands the list to BugUploader. If the
 * upload reports failure, the list goes to BugCache so a later type-1 run can resend it.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.ping.PingHelper;

public final class BugInfo {
	private static List sharedBugList = null;
	/**
	 * Package-private so BugInfoData can read the context directly from its BugInfo.
	 */
	Context context = null;
	private String extraInfo = "";
	private boolean uploading = false;
	
	public BugInfo(Context context, String extraInfo) {
		this.context = context;		
		this.extraInfo = extraInfo;
		this.uploading = false;
	}
	
	/**
	 * Returns the first line of /proc/version, "" when the file can't be opened or read, and null
	 * when the file is empty.
	 */
	final static String getKernelVersion() {
		BufferedReader reader = null;
		String version = "";

		try {
            reader = new BufferedReader(new FileReader("/proc/version"), 256);
	        try {
	        	version = reader.readLine();
	        } finally {
	            reader.close();
	        }
		} catch(IOException e) {
		}
		
		return version;
	}

	public final void uploadBugInfo(String outputLog) {
		Log.d("BugInfo", "upload data");
		BugCache cache = BugCache.getInstance();
		BugUploader uploader = BugUploader.getInstance();
		String backupName = SystemUtils.buildBackupName(this.context);
		Log.d("BugInfo", "prepareData");
		BugInfoData bugInfoData = new BugInfoData(this, extraInfo);
		List bugInfo = new ArrayList();
		// Keys X and A to N carry the BugInfoData fields in this order; readBugs gives pairs back
		// in file order, so a resent report keeps this layout.
		bugInfo.add(new BasicNameValuePair("X", bugInfoData.extraInfo));
		bugInfo.add(new BasicNameValuePair("A", bugInfoData.device));
		bugInfo.add(new BasicNameValuePair("B", bugInfoData.display));
		bugInfo.add(new BasicNameValuePair("C", bugInfoData.host));
		bugInfo.add(new BasicNameValuePair("D", bugInfoData.manufacturer));
		bugInfo.add(new BasicNameValuePair("E", bugInfoData.model));
		bugInfo.add(new BasicNameValuePair("F", bugInfoData.product));
		bugInfo.add(new BasicNameValuePair("G", bugInfoData.mid));
		bugInfo.add(new BasicNameValuePair("H", bugInfoData.language));
		bugInfo.add(new BasicNameValuePair("I", bugInfoData.antiTheftFeature1));
		bugInfo.add(new BasicNameValuePair("J", bugInfoData.antiTheftFeature2));
		bugInfo.add(new BasicNameValuePair("K", bugInfoData.antiTheftFeature3));
		bugInfo.add(new BasicNameValuePair("L", bugInfoData.antiTheftFeature4));
		bugInfo.add(new BasicNameValuePair("M", bugInfoData.networkType));
		bugInfo.add(new BasicNameValuePair("N", bugInfoData.kernelVersion));
		bugInfo.add(new BasicNameValuePair("product", "Example Product"));
		bugInfo.add(new BasicNameValuePair("version", PingHelper.getAppVersion(this.context)));
		bugInfo.add(new BasicNameValuePair("language", PingHelper.getLocaleCode()));
		bugInfo.add(new BasicNameValuePair("MID", PingHelper.getDeviceIdentifier(this.context)));
		bugInfo.add(new BasicNameValuePair("error", "0"));
		bugInfo.add(new BasicNameValuePair("OS", PingHelper.getOsVersion()));
		bugInfo.add(new BasicNameValuePair("sku", PingHelper.getSku(this.context)));
		bugInfo.add(new BasicNameValuePair("adblog", outputLog));
		boolean success = uploader.sendBugInfo(backupName, bugInfo, true);
		// On failure the whole list, including the log text under "adblog", is appended to the
		// cache file.
		if(!success) {
			cache.saveBugInfo(this.context, bugInfo);
		}
	}
}

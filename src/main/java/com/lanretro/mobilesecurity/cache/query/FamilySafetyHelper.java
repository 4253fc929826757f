/*
 * QueryProvider that asks a remote proxy about a URL and keys the cache by the URL with its path
 * cut off. The answer is read as colon-separated fields, and the field at the index given at
 * construction decides the verdict.
 */
package com.lanretro.mobilesecurity.cache.query;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FamilySafetyHelper implements QueryProvider {
	private int ruleIndex = 1;

	/**
	 * Group 1 is the host and group 3 is the optional part from the first slash after the host
	 * onward.
	 */
	private static Pattern urlPattern = Pattern.compile("https?://(([\\w-]+\\.)+[\\w-]+)(/[\\w-./?%&=+#]*)?");

	public FamilySafetyHelper(int ruleOrder) {
		this.ruleIndex = ruleOrder;
	}

	@Override
	public final String defaultRule() {
		// rule used when the remote server can't be queried; no category is blocked
		String rule = "A:A:A:A";

		return rule;
	}

	@Override
	public final String buildQueryUrl(String rawUrl) {
		String encodedUrl = "";
		try {
			// If encoding fails, the query is sent with an empty url parameter.
			encodedUrl = URLEncoder.encode(rawUrl, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// ignore
		}
		String url = "http://203.0.113.10/proxy/rs?url=" + encodedUrl;
		
		return url;
	}

	@Override
	public final String truncateUrl(String rawUrl) {
		Log.d("FamilySafetyHelper", "in truncatUrl method => " + rawUrl);
		Matcher m = urlPattern.matcher(rawUrl);
		// Only the first match is used. A match that has a path keeps only the scheme and host,
		// and text with no match is returned unchanged.
		if(m.find()) {
			String extraPath = m.group(3);
			if(extraPath != null) {
				Log.d("FamilySafetyHelper", extraPath);
				rawUrl = rawUrl.substring(0, m.start(3));
			}
		}
		
		return rawUrl;
	}

	@Override
	public final boolean isPhish(String queryResult) {
		String[] rules = queryResult.split(":");
		// ruleIndex is zero-based; e.g. with index 1, "A:B:A:A" splits into four fields, field 1
		// is "B", so the result is true. An index at or past the field count gives false.
		if (ruleIndex < rules.length && rules[ruleIndex].equals("B")) {
			return true;
		}
		
		return false;
	}
	
}

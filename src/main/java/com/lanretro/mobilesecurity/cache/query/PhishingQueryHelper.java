/*
 * QueryProvider that asks a rating service about a URL and keys the cache by host name alone. A
 * response is treated as phishing when it contains a PHISH element marker.
 */
package com.lanretro.mobilesecurity.cache.query;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public final class PhishingQueryHelper implements QueryProvider {
	private static Pattern urlPattern = Pattern.compile("https?://(([\\w-]+\\.)+[\\w-]+)(/[\\w-./?%&=+#]*)?");;

	@Override
	public final String defaultRule() {
		// An empty default never contains the marker, so a failed query counts as not phishing.
		return "";
	}

	@Override
	public final String buildQueryUrl(String urlToQuery) {
		String encodedUrl = "";
		try {
			encodedUrl = URLEncoder.encode(urlToQuery, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// ignore
		}
		String url = "http://rating-service.example/brief?url=" + encodedUrl;
		
		return url;
	}

	@Override
	public final String truncateUrl(String rawUrl) {
		Log.d("PhishingQueryHelper", "in truncatUrl method => " + rawUrl);
		URI uri;
		try {
			uri = new URI(rawUrl);
			// java.net.URI returns null here when the string has no host part, and that null
			// becomes the cache key.
			return uri.getHost();
		} catch (URISyntaxException urise) {
			// ignore
		}
		
		// A string that fails URI parsing is used unchanged as the cache key.
		return rawUrl;
	}

	@Override
	public final boolean isPhish(String queryResult) {
		boolean isPhish = false;
		// A plain substring test; the response is not otherwise parsed.
		if (queryResult.contains("<PHISH cnt=")) {
			isPhish = true;
		}
		
		return isPhish;
	}
}

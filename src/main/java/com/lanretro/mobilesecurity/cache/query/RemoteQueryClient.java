/*
 * Decides whether a URL is phishing through a pluggable QueryProvider, with a shared 24-hour
 * QueryCache in front of the network. checkUrl truncates the URL to a cache key and, on a hit,
 * returns the provider's verdict on the cached answer. On a miss it fetches the provider's query
 * URL, caches the body under the key and judges it. Network failures fall back to the provider's
 * default rule. reset clears the cache and drops the singleton, so the next getInstance builds a
 * new one.
 */
package com.lanretro.mobilesecurity.cache.query;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class RemoteQueryClient {
	private static RemoteQueryClient instance;
	
	private QueryCache queryCache;
	
	private RemoteQueryClient() {
		queryCache = new QueryCache();
	}
	
	/**
	 * Created on first call and reused until reset.
	 */
	public static RemoteQueryClient getInstance() {
		if (instance == null) {
			instance = new RemoteQueryClient();
		}
		
		return instance;
	}
	
	public final boolean checkUrl(QueryProvider queryHelper, String rawUrl) {
		Log.d("RemoteQuery", "do check the url =>" + rawUrl);
		boolean filterResult = false;
		
		// The cache key is the truncated form, while the remote query below uses the full rawUrl;
		// URLs that truncate to the same key share one cached answer.
		String url = queryHelper.truncateUrl(rawUrl);
		String rule = queryCache.lookup(url);
		if(rule != null) {
			Log.d("RemoteQuery", "Find item in cache, rule is => " + rule);
			filterResult = queryHelper.isPhish(rule);
		}
		else {
			String targetUrl = queryHelper.buildQueryUrl(rawUrl);
			String defaultRule = queryHelper.defaultRule();
	        InputStream is = null;
	        ByteArrayOutputStream bos = null;
			HttpURLConnection conn = null;
			try {
				URL queryUrl = new URL(targetUrl);
				conn = (HttpURLConnection) queryUrl.openConnection();
				// Five-second limits on connecting and on each read; exceeding either one ends in
				// the SocketTimeoutException branch.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				is = conn.getInputStream();
		        bos = new ByteArrayOutputStream();
		        byte[] bytes = new byte[8192];
		        int read;
		        // Reads the whole body into memory in 8 KB chunks until the end of the stream.
		        while ((read = is.read(bytes)) != -1) {
		        	bos.write(bytes, 0, read);
		        }
				rule = bos.toString("UTF-8");
				Log.d("RemoteQuery", "Get remote response => " + rule);
				// Only answers fetched from the server are cached; a default verdict is not, so
				// the next check of the same key queries again.
				queryCache.put(url, rule);
				filterResult = queryHelper.isPhish(rule);
			}
			catch (MalformedURLException mue) {
				Log.e("RemoteQuery", "Url can't be well formatted, return DEFAULT => " + defaultRule, mue);
				filterResult = queryHelper.isPhish(defaultRule);
			}
			catch (SocketTimeoutException ste) {
				Log.e("RemoteQuery", "connection TIMEOUT, return DEFAULT => " + defaultRule, ste);
				filterResult = queryHelper.isPhish(defaultRule);
			}
			catch (IOException ioe) {
				Log.e("RemoteQuery", "can't query from remote server, return DEFAULT => " + defaultRule, ioe);
				filterResult = queryHelper.isPhish(defaultRule);
			} finally {
        		if (is != null) {
        			try {
						is.close();
					} catch (IOException e) {
						// do nothing
					}
        		}
        		if (bos != null) {
        			try {
						bos.close();
					} catch (IOException e) {
						// do nothing
					}
        		}
        		if (conn != null) {
        			// The error stream is closed too; for an error status the body is there rather
        			// than in the input stream.
        			InputStream es = conn.getErrorStream();
        			if (es != null) {
        				try {
							es.close();
						} catch (IOException e) {
							// do nothing
						}
        			}
        			conn.disconnect();
        		}
			}
		}
		
		return filterResult;
	}
	
	public final void reset() {
		queryCache.clear();
		instance = null;
	}
	
}

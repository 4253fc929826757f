package com.lanretro.smrs.upload;

import android.content.Context;
import android.util.Log;

import com.lanretro.smrs.stats.SmrsDaemon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a zipped collector report to the configured address.
 */
public final class Uploader
{
	private UploadConfig config;
	
	public Uploader(UploadConfig config)
	{
		this.config = config;
	}
	
	/**
	 * Sends zipData as the body of an HTTP POST. Returns true only on HTTP 200; nothing is sent,
	 * and false returned, when uploading is not enabled or no address is set. Connection and I/O
	 * failures are thrown to the caller.
	 */
	public boolean upload(byte[] zipData, Context context) throws IOException
	{
		if (!config.isEnabled() || config.getUrl() == null) {
			return false;
		}
		
		HttpURLConnection connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/zip");
			connection.setFixedLengthStreamingMode(zipData.length);
			
			OutputStream out = connection.getOutputStream();
			out.write(zipData);
			out.flush();
			out.close();
			
			int responseCode = connection.getResponseCode();
			SmrsDaemon.logMessage(context, Log.DEBUG, "Smrs", "upload to " + config.getUrl() + " answered " + responseCode);
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The body carries nothing the collector uses; it is read so the connection can be reused.
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			while (in.read(buffer) != -1) {
			}
			in.close();
			return true;
		} finally {
			connection.disconnect();
		}
	}
}

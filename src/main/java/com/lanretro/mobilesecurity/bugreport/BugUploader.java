/*
 * Uploads bug reports over HTTP. sendBugList serialises bugs in the "bug" / "name:value" line
 * format that BugFileStore reads. postMultipart then sends a multipart/form-data POST holding a
 * text field plus that text zipped as one file part. A true result means only that the server
 * answered with status 200.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.util.Log;

import com.lanretro.mobilesecurity.common.UrlConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.NameValuePair;

public final class BugUploader {
	/**
	 * Generated once per process and shared by the header and the part delimiters of every
	 * request.
	 */
	private static final String boundary = UUID.randomUUID().toString();
	private static BugUploader instance = null;
	private HttpURLConnection connection;

	private BugUploader() {
	}

	public static BugUploader getInstance() {
		synchronized (BugUploader.class) {
			if (instance == null) {
				instance = new BugUploader();
			}
			return instance;
		}
	}

	// location="bug_report" filename="xxxx" fileData=xxxx
	private boolean postMultipart(String url, String locationName, String locationData,
			String fileName, String fileContent, boolean sync) {
		// Stays false unless the response code is 200; any exception, including a connect timeout
		// after 3 seconds, also yields false.
		boolean uploadSuccessful = false;
		try {
			URL uri = new URL(url);
			connection = (HttpURLConnection) uri.openConnection();
			connection.setConnectTimeout(3000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charsert", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			// First part: a plain-text form field named by locationName whose body is
			// locationData, framed by "--" plus the boundary and CRLF line ends.
			StringBuilder sb1 = new StringBuilder();

			sb1.append("--");
			sb1.append(boundary);
			sb1.append("\r\n");
			sb1.append("Content-Disposition: form-data; name=\"" + locationName
					+ "\"" + "\r\n");
			sb1.append("Content-Type: text/plain; charset=UTF-8" + "\r\n");
			sb1.append("Content-Transfer-Encoding: 8bit\r\n");
			sb1.append("\r\n");
			sb1.append(locationData);
			sb1.append("\r\n");

			DataOutputStream sb2 = new DataOutputStream(connection
					.getOutputStream());
			sb2.write(sb1.toString().getBytes());

			String entryName = fileName;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The zip holds one entry named fileName; its bytes are a UTF-8 byte order mark
			// followed by fileContent in the platform default charset.
			ZipOutputStream zos = new ZipOutputStream(baos);
			ZipEntry entry = new ZipEntry(entryName);
			zos.putNextEntry(entry);
			// UTF-8 标记
			zos.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
			zos.write(fileContent.getBytes());
			// Closing the zip stream finishes the archive, so baos holds the complete zip bytes
			// before they are written.
			zos.close();
			byte[] data = baos.toByteArray();

			// The file part is named entryName plus ".zip"; for example, a fileName of "report" is
			// sent as "report.zip".
			String fileLocation = entryName + ".zip";
			StringBuilder sb = new StringBuilder();
			sb.append("--");
			sb.append(boundary);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"filename\"; filename=\""
					+ fileLocation + "\"" + "\r\n");
			sb
					.append("Content-Type: application/octet-stream; charset=UTF-8"
							+ "\r\n");
			sb.append("\r\n");
			sb2.write(sb.toString().getBytes());
			sb2.write(data);
			sb2.write("\r\n".getBytes());
			// The closing delimiter ends with an extra "--", which marks the end of the multipart
			// body.
			String end = "--" + boundary + "--" + "\r\n";
			sb2.write(end.getBytes());

			sb2.flush();
			sb2.close();

			// response
			if (connection.getResponseCode() == 200) {
				uploadSuccessful = true;

				InputStream is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));

				String line = null;
				// The response body is read to the end and dropped; only the status code decides
				// the result.
				while ((line = br.readLine()) != null) {
				}
				is.close();
				br.close();
			}
		} catch (Exception e) {
			uploadSuccessful = false;
		}
		try {
			connection.disconnect();
		} catch (Exception e) {
		}
		return uploadSuccessful;
	}

	public boolean sendBugInfo(String fileName, List bugInfo, boolean sync) {
		// Wraps one report in a one-element list so it goes through the same serialisation as a
		// batch.
		List bugList = new ArrayList();
		bugList.add(bugInfo);
		return sendBugList(fileName, bugList, true);
	}

	/**
	 * Upload bugInfo to the server。
	 * 
	 * @param fileName
	 *            name of the zipped entry in the upload。
	 * @return If the upload is successfully returned true，else返回false。
	 */
	public boolean sendBugList(String fileName, List bugList, boolean sync) {
		
		Iterator bugIter = bugList.iterator();
		
		StringBuilder builder = new StringBuilder();
		
		while(bugIter.hasNext()) {
			// Each report starts with a "bug" line, and each pair becomes one "name:value" line. A
			// value holding a newline therefore spans several lines, and on reading, the name ends
			// at the first colon.
			builder.append("bug" + "\n");
			Iterator bugInfoIter = ((List) bugIter.next()).iterator();
			while (bugInfoIter.hasNext()) {
				NameValuePair pair = (NameValuePair) bugInfoIter.next();
				builder.append(pair.getName() + ":" + pair.getValue() + "\n");
			}
		}
		
		String bugReport = builder.toString();
		Log.d("bug_report", bugReport);
		String urlStr = UrlConfig.getBugReportUrl();
		return postMultipart(urlStr, "location", "bug_report", fileName,
					bugReport, true);
	}
}

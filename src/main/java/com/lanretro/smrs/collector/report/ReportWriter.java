/*
 * Streams a collector report as UTF-8 XML to the given output stream. writeReport writes the root
 * element and its attributes, then an optional debug element, then the static and runtime
 * sections. Each section first serializes the in-memory entries, then appends rows saved earlier
 * in the collector provider; each row is a gzip blob whose decompressed bytes are copied into the
 * output verbatim. The serializer and the raw copies share one stream, so the serializer is
 * flushed before each copy to keep bytes in document order.
 */
package com.lanretro.smrs.collector.report;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.lanretro.smrs.collector.report.model.PackageInfo2;
import com.lanretro.smrs.collector.report.model.StaticInfo;
import com.lanretro.smrs.collector.report.runtime.RuntimeInfo;
import com.lanretro.smrs.collector.provider.CollectorProviderHolder;
import com.lanretro.smrs.stats.SmrsDaemon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlSerializer;

public final class ReportWriter {
	private Context context = null;

	private OutputStream output = null;

	public ReportWriter(Context context, OutputStream out) {
		this.context = context;
		output = out;
	}
	
	/**
	 * Copies each saved runtime row after the entries already serialized. A row that fails to
	 * decompress is logged and skipped, but any bytes already copied from it stay in the output.
	 * Returns quietly when the query yields no cursor.
	 */
	private void writeSavedRuntimeInfos() {
		Cursor cursor = CollectorProviderHolder.getInstance(context)
				.query(RuntimeInfo.CONTENT_URI,
						null,
						null,
						null,
						null);
		if (cursor == null) {
			return;
		}
		
		try {
			int mIndex = cursor.getColumnIndex("data");
			
			while (cursor.moveToNext()) {
				byte[] blob = cursor.getBlob(mIndex);
				GZIPInputStream in = null;
				try {
					in = new GZIPInputStream(
							new ByteArrayInputStream(blob));
					byte[] b = new byte[1024];
					int len;
					len = in.read(b);
					while (len > 0) {
						output.write(b, 0, len);
						len = in.read(b);
					}
				} catch (IOException e) {
					SmrsDaemon.logMessageWithError(context, 3,
							"Smrs", "Deserialize saved runtime info fail.", e); 						
				} finally {
					closeQuietly(in);
				}
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Swallows close errors, so one bad stream neither stops the row loop nor replaces an
	 * exception already in flight.
	 */
	private static void closeQuietly(GZIPInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	private void writeStaticInfo(XmlSerializer serializer, StaticInfo staticInfo) throws IOException {
		serializer.startTag("", "StaticInfo");
		serializer.startTag("", "InstalledPackages");
		
		if (staticInfo.getPackages().size() > 0) {
			for (PackageInfo2 info : (ArrayList<PackageInfo2>) staticInfo.getPackages()) {
				info.writeXml(serializer);
			}
		}
		
		// Flushing the serializer first pushes the packages written above into output, so the
		// saved package blobs follow them instead of landing ahead of them.
		if (output != null) {
			serializer.flush();
			
			Cursor cursor = CollectorProviderHolder.getInstance(context)
					.query(PackageInfo2.CONTENT_URI,
							null,
							null,
							null,
							null);
			if (cursor != null) {
				try {
					int mIndex = cursor.getColumnIndex("data");
					
					while (cursor.moveToNext()) {
						byte[] blob = cursor.getBlob(mIndex);
						GZIPInputStream mInputSteam = null;
						try {
							mInputSteam = 
								new GZIPInputStream(new ByteArrayInputStream(blob));
							byte[] b = new byte[1024];
							int len;
							len = mInputSteam.read(b);
							while (len > 0) {
								output.write(b, 0, len);
								len = mInputSteam.read(b);
							}
						} catch (IOException e) {
							SmrsDaemon.logMessageWithError(context, 3,
									"Smrs", "Deserialize saved inventory info fail.", e); 						
						} finally {
							closeQuietly(mInputSteam);
						}
					}
				} finally {
					cursor.close();
				}
			}
			
			output.flush();
		}
		serializer.endTag("", "InstalledPackages");

		// Device info is written after InstalledPackages closes, still inside StaticInfo.
		staticInfo.getDeviceInfo().writeXml(serializer);

		serializer.endTag("", "StaticInfo");
	}
	
	public void writeReport(CollectorReport data) throws IOException {
		XmlSerializer serializer;

		serializer = Xml.newSerializer();
		serializer.setOutput(new OutputStreamWriter(output, "UTF-8"));
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "SymantecMobileReputationSecurity");
		// A null device id or uploader is written as the text "null", because of the string
		// concatenation.
		serializer.attribute("", "DeviceID", "" + data.getDeviceId());
		serializer.attribute("", "uploadedBy", "" + data.getUploadedBy());

		serializer.attribute("", "version", String.valueOf(20110630));

		if (data.getDebugInfo() != null) {
			serializer.startTag("", "debug");
			serializer.attribute("", "debug", "" + data.getDebugInfo());
			serializer.endTag("", "debug");
		}

		if (data.hasStaticInfo()) {
			writeStaticInfo(serializer, data.getStaticInfo());
		}

		if (data.hasRuntimeInfos()) {
			serializer.startTag("", "RuntimeInfos");
			
			if (data.getRuntimeInfos().size() > 0) {
				for (RuntimeInfo info : (ArrayList<RuntimeInfo>) data.getRuntimeInfos()) {
					info.writeXml(serializer);
				}
			}
			
			if (output != null) {
				serializer.flush();
				
				writeSavedRuntimeInfos();
				
				output.flush();
			}
			
			serializer.endTag("", "RuntimeInfos");
		}

		serializer.endTag("", "SymantecMobileReputationSecurity");
		serializer.endDocument();
		// Flushing the serializer pushes buffered text through the writer before the stream itself
		// is flushed.
		serializer.flush();

		// flush the os stream
		output.flush();
	}
}

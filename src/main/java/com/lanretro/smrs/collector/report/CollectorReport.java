package com.lanretro.smrs.collector.report;

import com.lanretro.smrs.collector.report.model.StaticInfo;

import java.util.ArrayList;

/**
 * One upload report as ReportWriter writes it: who sent it, the static part and the runtime part.
 * Each part is written only when its flag is set.
 */
public final class CollectorReport {
	private String deviceId = null;
	private String uploadedBy = null;
	private String debugInfo = null;
	private boolean hasStaticInfo = false;
	private StaticInfo staticInfo = new StaticInfo();
	private boolean hasRuntimeInfos = false;
	/** RuntimeInfo entries written ahead of the runtime infos saved by the collector. */
	private ArrayList runtimeInfos = new ArrayList();

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The package name of the application sending the report.
	 */
	public final String getUploadedBy() {
		return uploadedBy;
	}

	public final void setUploadedBy(String uploadedBy) {
		this.uploadedBy = uploadedBy;
	}

	/**
	 * Null unless debug text is to go with the report.
	 */
	public final String getDebugInfo() {
		return debugInfo;
	}

	public final boolean hasStaticInfo() {
		return hasStaticInfo;
	}

	public final void setHasStaticInfo(boolean hasStaticInfo) {
		this.hasStaticInfo = hasStaticInfo;
	}

	public final StaticInfo getStaticInfo() {
		return staticInfo;
	}

	public final boolean hasRuntimeInfos() {
		return hasRuntimeInfos;
	}

	public final void setHasRuntimeInfos(boolean hasRuntimeInfos) {
		this.hasRuntimeInfos = hasRuntimeInfos;
	}

	public final ArrayList getRuntimeInfos() {
		return runtimeInfos;
	}
}

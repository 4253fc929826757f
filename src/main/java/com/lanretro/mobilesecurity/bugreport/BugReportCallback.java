package com.lanretro.mobilesecurity.bugreport;

/**
 * Told by BugReporter once a bug report has been handed to the report service.
 */
public interface BugReportCallback {

	/**
	 * @param errorCode 0 when the report request was made
	 */
	void onReportFinished(int errorCode);
}

/*
 * Starts a type-2 bug report by sending an intent with BRT_TYPE 2 and the description to a
 * service. It then calls each listener's onReportFinished with 0 right away, before the service
 * has done any upload.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BugReporter {
	private List listeners = null;
	private Context context = null;

	public BugReporter(Context context) {
		this.context = context;
		this.listeners = new ArrayList();
	}
	
	public final void addListener(BugReportCallback listener) {
		this.listeners.add(listener);
	}
	
	public final void reportBug(String desc) {
		Log.d("BugReporter", String.valueOf(desc));
		Intent itn = new Intent("com.lanretro.mobilesecurity.bugreport.onreport");
		// setPackage keeps the service intent inside this app's own package.
		itn.setPackage(this.context.getPackageName());
		itn.putExtra("BRT_TYPE", 2);
		itn.putExtra("BUG_DESC", desc);
		this.context.startService(itn);
		Iterator iter = listeners.iterator();
		while(iter.hasNext()) {
			BugReportCallback callback = (BugReportCallback) iter.next();			
			callback.onReportFinished(0);
		}
	}
}

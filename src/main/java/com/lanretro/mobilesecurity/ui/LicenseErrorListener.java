/*
 * Records a license error as a ping. The error code goes under column B and the fixed tag under
 * column A, and the row is inserted into the shared ping database with ping type 12002.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.ContentValues;
import com.lanretro.licensemanager.LicenseCallback;
import com.lanretro.mobilesecurity.ping.PingDatabase;

final class LicenseErrorListener implements LicenseCallback {
	
	private MainScreen screen;

	LicenseErrorListener(MainScreen screen) {
		this.screen = screen;
	}

    @Override
    public final void onLicenseError(String errorcode) {
    	PingDatabase pingDatabase = PingDatabase.getInstance(this.screen.getApplicationContext());
		ContentValues values = new ContentValues();
		values.put("A", "dorbetra_error");
		values.put("B", errorcode);
		pingDatabase.insertPing("12002", values);
		// The handle is released right after the one insert, and each error fetches the instance
		// again.
		pingDatabase.release();
    }
	
}

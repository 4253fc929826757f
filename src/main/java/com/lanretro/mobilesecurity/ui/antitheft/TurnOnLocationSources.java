/*
 * Prompts the user to turn on location sources, with the button's clicks going to
 * OpenLocationSettingsListener. A LocationSettingsObserver is registered on a cursor over the
 * allowed-location-providers setting, so it hears changes to that setting while the cursor stays
 * open.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.lanretro.mobilesecurity.R;

public class TurnOnLocationSources extends Activity {
	private static Button enableButton;
	ContentObserver providerObserver;
	Handler settingsHandler;
	Cursor providerCursor;
	private View.OnClickListener buttonListener;

	/**
	 * The handler, observer and click listener are built at construction, so they already exist
	 * when onCreate wires them up.
	 */
	public TurnOnLocationSources() {
		this.settingsHandler = new LocationSourcesHandler(this);
		this.providerObserver = new LocationSettingsObserver(this, null);
		this.buttonListener = new OpenLocationSettingsListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enable_location_source);
		enableButton = (Button) findViewById(R.id.enable);
		enableButton.setOnClickListener(buttonListener);

		if (this != null) {
			// Observe changes to the allowed location providers.
			Uri providersUri = Settings.Secure
					.getUriFor(Settings.System.LOCATION_PROVIDERS_ALLOWED);
			
			this.providerCursor = getContentResolver().query(
					providersUri, null, null, null, null);
			this.providerCursor.registerContentObserver(this.providerObserver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor queried in onCreate, which carries the observer registration.
		if (this.providerCursor != null) {
			this.providerCursor.close();
		}
		super.onDestroy();
	}
}

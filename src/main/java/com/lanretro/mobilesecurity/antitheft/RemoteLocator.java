/*
 * Answers remote locate requests by SMS. locate() either replies at once (busy, no provider, or a
 * last fix under five minutes old) or starts GPS and network updates and sets a five-minute alarm.
 * The listeners, the alarm and replyWithLocation() share the gpsLocation, networkLocation,
 * lastKnownLocation and replyNumber fields, and locating marks a request in progress until
 * clearLocating() is called. isLocationProvidersDisabled() depends on the cursor that
 * observeLocationSettings() opens.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.remotecommand.sms.SmsNotifier;
import com.lanretro.mobilesecurity.service.RemoteLocateAlarm;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final public class RemoteLocator {

	private static RemoteLocator instance;
	
	/**
	 * Address the pending locate reply goes to; locate() sets it and replyWithLocation() reads it.
	 */
	String replyNumber;
	Location gpsLocation;
	Location networkLocation;
	Context appContext;

	private LocationManager locationManager;
	/**
	 * True from the start of locate() until an early reply or clearLocating(); a second request
	 * made while it is set gets the busy reply.
	 */
	private boolean locating = false;

	private Location lastKnownLocation;
	private LocationListener gpsListener = new GpsLocationListener(this);
	private LocationListener networkListener = new NetworkLocationListener(this);
	private Cursor locationCursor;

	private RemoteLocator() {

	}
	
	/**
	 * Returns the fix with the largest timestamp; a tie keeps the one found first, and an empty
	 * list returns null.
	 */
	private static Location getLatestLocation(List<Location> locations){
		Location latest = null;
		for(Location cur : locations){
			if(latest == null){
				latest = cur;
			}else{
				Date latestDate = new Date(latest.getTime());
				Date curDate = new Date(cur.getTime());
				if(latestDate.compareTo(curDate) < 0){
					latest = cur;
				}
			}
		}
		return latest;
	}

	public static RemoteLocator getInstance() {
		if (instance == null) {
			instance = new RemoteLocator();
		}
		return instance;
	}

	/**
	 * Sends nothing when senderAddress is null. Code 1 carries coordinates, code 2 means a
	 * provider was on but no fix came, and code 3 means no provider. Coordinates use the English
	 * locale so the decimal mark is '.', with up to 6 fraction digits; for example 51.5073509
	 * becomes "51.507351", and an accuracy of 12.8 m is truncated to 12.
	 */
	static void sendLocationReply(Context context, String senderAddress,Location location,boolean locatable) {
			Log.i("RemoteLocator", context.getResources().getString(R.string.antitheft_log_locator)
					+ context.getResources().getString(R.string.antitheft_log_locator));
			
			if (senderAddress != null){
				ActivityLog.logInfoResource(context, 
						R.string.antitheft_log_name,
						R.string.antitheft_send_location_reply_log_info);

				SmsNotifier notifier = SmsNotifier.getInstance();
				if(locatable) {
					if (location != null) {
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						NumberFormat numFormat = NumberFormat.getInstance(Locale.ENGLISH);
						numFormat.setMaximumFractionDigits(6);
						String latitudeStr = numFormat.format(latitude);
						String longitudeStr = numFormat.format(longitude);

						int accuracy = (int)location.getAccuracy();
						String contentWithMap = context.getString(R.string.antitheft_latest_location_found_sms,accuracy,latitudeStr,longitudeStr);
						String contentWithoutMap = context.getString(R.string.antitheft_google_location_without_map_sms,latitudeStr,longitudeStr);
						notifier.sendDelayedSms(context, senderAddress, 1, contentWithMap, contentWithoutMap);
					} else {
						// Location failed but provider availiable
						notifier.sendDelayedSms(context, senderAddress, 2, null, null);
					}
				}
				else{
					// provider unavailable.
					notifier.sendDelayedSms(context, senderAddress, 3, null,null);
				}
			}
		
	}

	/**
	 * Builds the same PendingIntent as locate() (same receiver class, request code 0), so the
	 * alarm set there is the one cancelled.
	 */
	void cancelLocateAlarm(Context context) {
		Intent intent = new Intent(context.getApplicationContext(), RemoteLocateAlarm.class);
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendIntent);
	}

	// Always replies as locatable, whatever the last argument says
	void sendLocationFix(Context context, String senderAddress, Location location, boolean locatable) {
		sendLocationReply(context, senderAddress, location, true);
	}


	/**
	 * Picks the best fix in this order: GPS, then network, then last known. With none of them it
	 * sends the code 2 reply. Nothing is sent when no request has set replyNumber.
	 */
	public void replyWithLocation(Context context) {
		if(replyNumber == null){
			Log.e("RemoteLocator", "receiver is null");
			return;
		}

		Date timeNow = new Date(System.currentTimeMillis());
		Log.d("RemoteLocator", timeNow.toString());
		if (gpsLocation != null) {
			Log.i("RemoteLocator", "reply gps location");
			Log.d("RemoteLocator", "Gps location:"
					+ gpsLocation.getLatitude()
					+ ":" + gpsLocation.getLongitude());
			Date timeStamp = new Date(gpsLocation.getTime());
			Log.d("RemoteLocator", timeStamp.toString());
			sendLocationReply(context, replyNumber, gpsLocation, true);
		} else if (networkLocation != null) {
			Log.i("RemoteLocator", "reply network location");
			Log.d("RemoteLocator", "Network location:"
					+ networkLocation.getLatitude() + ":"
					+ networkLocation.getLongitude());
			Date timeStamp = new Date(networkLocation.getTime());
			Log.d("RemoteLocator", timeStamp.toString());
			sendLocationReply(context, replyNumber, networkLocation, true);
		} else if (lastKnownLocation != null) {
			Log.i("RemoteLocator", "reply last known location");
			Log.d("RemoteLocator", "LstKnown location:"
					+ lastKnownLocation.getLatitude()
					+ ":" + lastKnownLocation.getLongitude());
			Date timeStamp = new Date(lastKnownLocation.getTime());
			Log.d("RemoteLocator", timeStamp.toString());
			sendLocationReply(context, replyNumber, lastKnownLocation, true);

		} else {
			Log.i("RemoteLocator", "reply unsuccessful sms");
			sendLocationReply(context, replyNumber, null,true);
		}
			
	}


	/**
	 * Clears the busy flag.
	 */
	public void clearLocating(boolean lock) {
		locating = false;
	}
	
	/**
	 * Replies with a last known location younger than 5 minutes, otherwise
	 * requests new fixes and schedules a timeout alarm.
	 */
	public boolean locate(Context context, String replyTo) {
		if(locationManager == null){
			locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}
		if(appContext == null){
			appContext = context.getApplicationContext();
		}
		if (locating) {
			Log.i("RemoteLocator", "RemoteLocator is bussy.");
			SmsNotifier notifier = SmsNotifier.getInstance();
			notifier.sendDelayedSms(context, replyTo, 4, null,null);
			return true;
		}
		this.locating = true;
		// Disabled providers give an immediate code 3 reply, and the busy flag is cleared again.
		if (isLocationProvidersDisabled()) {
			Log.i("RemoteLocator", "GPS and network are all closed");
			sendLocationReply(context, replyTo, null, false);
			this.locating = false;
			return true;
		}
		
		// Fixes from the previous request are cleared so that an old GPS or network result cannot
		// answer this one.
		lastKnownLocation = null;
		gpsLocation = null;
		networkLocation = null;
		replyNumber = replyTo;

		if(locationManager == null){
			locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}

		// Only enabled providers are asked for a last known fix; the newest one found becomes
		// lastKnownLocation.
		List<String> providers = locationManager.getProviders(true);

		List<Location> locations = new ArrayList<Location>();
		for(String provider :providers){
			Location l = locationManager.getLastKnownLocation(provider);
			if(l != null){
				locations.add(l);
			}
		}

		if(locations.size() == 1){
			lastKnownLocation = locations.get(0);
		}else if(locations.size() > 1){
			lastKnownLocation = getLatestLocation(locations);
		}


		if (lastKnownLocation != null) {
			// 5 * 60 * 1000 = 300000 ms. A fix 4 minutes old (240000 ms) is sent at once, while
			// one 6 minutes old falls through to request new fixes.
			if(System.currentTimeMillis() - lastKnownLocation.getTime() > 5 * 60 * 1000){
				// older than 5 min  , request a new location fix
			}else{
				// send lastKnowLocation
				sendLocationReply(context, replyNumber, lastKnownLocation, true);
				locating = false;
				return true;
			}
		}
		boolean isGpsOpen ;
		try{
			isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(Exception ex){
			isGpsOpen = false;
		}
		boolean isNetworkOpen;
		try{
			isNetworkOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch(Exception ex){
			isNetworkOpen = false;
		}

		// Checked again per provider, because the settings cursor can say a provider is on while
		// LocationManager reports it disabled or throws.
		if(!isGpsOpen && !isNetworkOpen){
			Log.i("RemoteLocator", "No location provider is available");
			sendLocationReply(context, replyNumber, null, false);
			locating = false;
			return true;
		}

		Intent intent = new Intent(context.getApplicationContext(), RemoteLocateAlarm.class);
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), 0, intent, 0);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		// The timeout is set 300 s ahead, the same five minutes as the freshness window;
		// RTC_WAKEUP makes the alarm fire even while the device sleeps.
		now.add(Calendar.SECOND, 300);
		AlarmManager alarmManager = (AlarmManager) context.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),
				pendIntent);

		if (isGpsOpen) {
			// Zero minimum time and distance ask for every update, and the callbacks arrive on the
			// main looper.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0, gpsListener, context.getMainLooper());
		}

		if (isNetworkOpen) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					0, 0, networkListener, context.getMainLooper());
		}


		return true;
	}


	/**
	 * Opens the cursor that isLocationProvidersDisabled() reads, so it must be called first. It
	 * shows a toast through a service when providers are off, locating is enabled and the license
	 * level is not 3, and then watches the setting for changes.
	 */
	public void observeLocationSettings(Context context){

		if (context == null) {
			return;
		}
		Uri settingsUri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		locationCursor =  context.getContentResolver().query(settingsUri, null, null,
				null, null);

		int licenseLevel = LicenseSettings.getLevelFor(context, 0);
		if ((licenseLevel != 3)
				&& (isLocationProvidersDisabled())
				&& (!WipeLockPrefs.isRemoteWipeUnset(context))
				&& (WipeLockPrefs.isLocateEnabled(context))) {

			Intent intent = new Intent();
			intent.setAction("com.lanretro.mobilesecurity.pop_toast");
			intent.putExtra("resId", R.string.antitheft_toast_gps_not_enable );
			context.startService(intent);
		}

		context.getContentResolver().registerContentObserver(settingsUri, false,
				new SettingChangeObserver(this,null,context));

	}

	/**
	 * A null cursor or an empty result counts as enabled; only an empty provider string counts as
	 * all disabled. The cursor is requeried on each call so that a changed setting is picked up.
	 */
	public boolean isLocationProvidersDisabled(){
						
		if(locationCursor == null){
			Log.d("RemoteLocator", "cursor is null, return");
			return false;
		}
		
		locationCursor.requery();
		if (!locationCursor.moveToFirst()) {
			return false;
		}

		String providers = locationCursor.getString(locationCursor
				.getColumnIndex(Settings.System.VALUE));

		if (!TextUtils.isEmpty(providers)) {

			return false;
		}
		return true;
	}
		
	/**
	 * Removes both listeners so that no more fixes arrive; it gets the LocationManager first if
	 * locate() never did.
	 */
	public void stopLocationUpdates(Context context){
		if(locationManager == null){
			locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);
	}
	


}

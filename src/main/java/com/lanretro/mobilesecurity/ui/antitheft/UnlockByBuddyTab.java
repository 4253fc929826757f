/*
 * Buddy tab of the lock screen: it lists the stored buddies under shortened names. It flips
 * between an idle panel holding that list and a calling panel with the chosen buddy's photo, name
 * and a call button. The chosen row index and the last two call states are static, so they outlast
 * a recreated activity, with -1 meaning no buddy is chosen. refreshCallingStatus matches the
 * panels to the phone's call state in onCreate and onResume, and a call-state listener is
 * registered only while the activity is resumed.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.BuddyContact;
import com.lanretro.mobilesecurity.antitheft.BuddyStorage;
import com.lanretro.mobilesecurity.antitheft.EmergencyCallState;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.contacts.ContactsHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UnlockByBuddyTab extends Activity {
	/**
	 * Index of the chosen buddy in buddyData and the list, or -1 when none is chosen;
	 * refreshCallingStatus resets it once a call returns to idle.
	 */
	static int clickedPosition = -1;
	  /**
	   * Both start at CALL_STATE_IDLE. refreshCallingStatus shifts the current value into
	   * previousCallState before reading the new one, so a single comparison detects a call that
	   * has just ended.
	   */
	  private static int previousCallState = 0;
	  private static int callState = 0;
	  ListView buddyList = null;
	  private Button callButton = null;
	  private ImageView contactPhoto = null;
	  private View callingPanel = null;
	  private View idlePanel = null;
	  View footer = null;

	  TextView statusText = null;
	  private TelephonyManager telephonyManager = null;
	  private PhoneStateListener phoneStateListener = null;
	  static long lastClickTime = -1L;
	  /**
	   * Holds one map per stored buddy with phoneId, number and name keys, in stored order, so a
	   * list position indexes it directly.
	   */
	  List buddyData = null;

	  static int getClickedPosition() {
	    return clickedPosition;
	  }

	  static void showCallingState(UnlockByBuddyTab tab, Boolean calling) {
	    tab.setCallingState(calling);
	  }

	  static void showContactPhoto(UnlockByBuddyTab tab, String phoneId) {
	    tab.loadContactPhoto(phoneId);
	  }

	  /**
	   * true shows the enabled call button and the calling panel, hides the list while keeping its
	   * space, and removes the idle panel; false reverses this and disables the button.
	   */
	  private void setCallingState(Boolean calling) {
	    if (calling.booleanValue()) {
		    this.callButton.setVisibility(View.VISIBLE);
	      
	      this.callButton.setEnabled(true);
	      
	      this.callingPanel.setVisibility(View.VISIBLE);
	      this.buddyList.setVisibility(View.INVISIBLE);
	      this.idlePanel.setVisibility(View.GONE);
	      
	    } else {
	      this.callButton.setVisibility(View.GONE);
	      
	      this.callButton.setEnabled(false);
	      
	      this.callingPanel.setVisibility(View.GONE);
	      this.buddyList.setVisibility(View.VISIBLE);
	      this.idlePanel.setVisibility(View.VISIBLE);
	    }
	  }

	  /**
	   * Falls back to the default contact picture when the phone is wiped, when no photo stream
	   * exists, when decoding yields null, or when reading throws.
	   */
	  private void loadContactPhoto(String phoneId) {
		  Bitmap photo;
	    if (!WipeLockPrefs.isPhoneWiped(this)) {

	      try {
	    	  InputStream photoStream = ContactsHelper.create(this)
	              .openPhoto(phoneId);
	          if (photoStream != null) {
	            photo = BitmapFactory.decodeStream(photoStream);
	          }else{
	        	  photo = null;
	          }
	      }
	      catch (Exception e) {
	        photo = null;
	      }
	      if (photo != null) {
	        this.contactPhoto.setImageBitmap(photo);
	      } else {
	    	  this.contactPhoto.setImageResource(R.drawable.contacts_ic_contacts_list_picture);
	      }
	    } else {
	    	this.contactPhoto.setImageResource(R.drawable.contacts_ic_contacts_list_picture);
	    }
	  }

	  static void resetClickedPosition() {
	    clickedPosition = -1;
	  }

	  /**
	   * The steps run in order, and later steps may override earlier panel choices. Example: the
	   * last check saw OFFHOOK and the phone is now IDLE, so the chosen index is cleared and the
	   * idle panel is shown. Then, with no buddy chosen and an idle phone, the last branch also
	   * marks the emergency call as ended.
	   */
	  final void refreshCallingStatus() {
	    previousCallState = callState;
	    callState = this.telephonyManager.getCallState();

	    // A change from off-hook or ringing to idle ends the buddy call.
	    if (((previousCallState == TelephonyManager.CALL_STATE_OFFHOOK) && (callState == TelephonyManager.CALL_STATE_IDLE))
	      || ((previousCallState == TelephonyManager.CALL_STATE_RINGING) && (callState == TelephonyManager.CALL_STATE_IDLE))) {
	        Log.d("phonecalltest", "change the screen");
	        clickedPosition = -1;
	        setCallingState(Boolean.valueOf(false));
	    }
	    // From here on, idleness comes from SystemUtils rather than from the telephony state just
	    // read.
	    boolean phoneIdle = SystemUtils.isCallIdle(this);
	    Log.d("buddy", "Resuming Pos:" + clickedPosition + " Phone Idle?" +phoneIdle + " List Data size:" + buddyData.size());
	    // A chosen buddy or any call in progress shows the calling panel; the photo is loaded only
	    // when there is a chosen buddy to look up.
	    if ((clickedPosition >= 0) || (!phoneIdle)) {
	      if (clickedPosition >= 0) {
	        loadContactPhoto((String) ((Map<String, ? extends Object>) buddyData
	            .get(clickedPosition)).get("phoneId"));
	      }

	      setCallingState(Boolean.valueOf(true));
	    }
	    // A call with no chosen buddy is kept only while an emergency call is active, and the
	    // status text is set for it. Any other such call is ended and the idle panel is shown.
	    if ((clickedPosition < 0) && (!phoneIdle)) {
	    	if (EmergencyCallState.isEmergencyCallActive()) {
	    		this.statusText.setText(getString(
	    				R.string.outgoing_call_info,
	    				new Object[] { getString(2131099938) }));
	          
	        } else {
	          setCallingState(Boolean.valueOf(false));
	          SystemUtils.endCall(this);
	        }
	    }
	    if ((clickedPosition < 0) && (phoneIdle)) {
	      setCallingState(Boolean.valueOf(false));
	      EmergencyCallState.markEmergencyCallEnd();
	    }
	 
	    // getChildAt counts the list's current child views, so the name is shown only when a view
	    // exists at that index.
	    if (clickedPosition >= 0) {
	      if (this.buddyList.getChildAt(clickedPosition) == null) {
	        Log.d("buddy","No view at position:" + clickedPosition);
	      } else {
	        Log.d("buddy","Resuming calling status at pos:" + clickedPosition);
	        setCallingState(Boolean.valueOf(true));

	        String name = (String) ((Map) buddyData.get(clickedPosition))
	          .get("name");
	        this.statusText.setText(getString(
	                R.string.outgoing_call_info,
	                new Object[] { name }));
	      }
	    }

	    Log.d("buddy", "Resuming calling status finishes.");
	  }

	  @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // As on the lock screen, system keys are consumed and never reach this activity's views.
	    if (event.isSystem()) {
	      return true;
	    }
	    return super.dispatchKeyEvent(event);
	  }

	  @Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	  }
	  @Override
	protected void onCreate(Bundle icicle) {
	    super.onCreate(icicle);

	    setContentView(R.layout.unlock_by_buddy);
	    this.buddyList = ((ListView) findViewById(R.id.buddy_list));
	    this.callButton = ((Button) findViewById(R.id.call_buddy_button));
	    this.contactPhoto = ((ImageView) findViewById(R.id.contact_photo));
	    this.callingPanel = findViewById(R.id.calling_panel);
	    this.idlePanel = findViewById(R.id.idle_panel);
	    this.statusText = ((TextView) findViewById(R.id.call_buddy_status));
	    this.footer = findViewById(R.id.unlock_by_buddy_footer);

	    ArrayList buddies = BuddyStorage.loadBuddies(
	        this, false);
	    ArrayList rows = new ArrayList();
	    if (buddies != null) {
	      Iterator buddyIterator = buddies.iterator();
	      while (buddyIterator.hasNext()) {
	        BuddyContact buddy = (BuddyContact) buddyIterator
	            .next();
	        Map row = new HashMap();
	        row.put("phoneId", buddy.getPhoneId());
	        row.put("number",buddy.getCurrentNumber());
	        String displayName = buddy.getDisplayName();

	        // Shorten the name for the list: first word, or the leading
	        // characters of CJK and Hangul names, or at most five characters.
	        if (displayName.length() == 0) {
	            // An empty name is stored as it is; checking the length first keeps chars[0] below
	            // from failing.
	            row.put("name", displayName);
	        } else if (displayName.trim().contains(" ")) {
	            // Only the text before the first space is kept, so a two-word name such as "Home
	            // Office" is listed as "Home".
	            String[] array = displayName.split(" ");
	            row.put("name", array[0] );
	        } else {
	          boolean isKorean = false;
	          boolean isChinese = false;
	          char[] chars = displayName.toCharArray();
	          // The script is decided from the first character alone, so a name that starts with a
	          // CJK or Hangul character is treated as such whatever follows.
	          if (((chars[0] > 19968) && (chars[0] < 40869))
	              || ((chars[0] > 13312) && (chars[0] < 19893))
	              || ((chars[0] > '\uF900') && (chars[0] < '\uFA2C'))) {
	            isChinese = true;
	          } else if ((chars[0] > '\uAC00') && (chars[0] < '\uD7A3')) {
	            isKorean = true;
	          }
	          if (isChinese) {
	            Locale locale = Locale.getDefault();
	            String shortName;
	            // Under a Japanese default locale the first two characters are kept, so a
	            // three-character name becomes those two plus "...". Elsewhere only the first
	            // character is kept, with "..." added when more follow.
	            if ((locale.equals(Locale.JAPAN)) || (locale.equals(Locale.JAPANESE))) {
	                shortName = displayName.length() > 2 ? displayName.substring(0,2) + "..."
	                    : displayName;
	                row.put("name", shortName);
	            } else {
	              String shortened = displayName.substring(0, 1);
	              if (displayName.length() > 1) {
	                shortened = shortened + "...";
	              }
	              row.put("name", shortened);
	            }
	          } else if (isKorean) {
	              String shortened = displayName.substring(0, 1);
	              if (displayName.length() > 1) {
	                shortened = shortened + "...";
	              }
	              row.put("name", shortened);
	          } else if (displayName.length() > 5) {
	            // Other single-word names longer than five characters are cut to five, so
	            // "Neighbours" is listed as "Neigh...".
	            String shortened = displayName.substring(0, 5);
	            shortened = shortened + "...";
	            row.put("name", shortened);
	          } else {
	            row.put("name", displayName);
	          }
	          
	        }
	        rows.add(row);
	      }
	    }
	    this.buddyData = rows;
	    // The selection prompt replaces the default message only when there is at least one buddy.
	    if ((this.buddyData != null) && (this.buddyData.size() > 0)) {
	    	((TextView)findViewById(R.id.buddy_list_message)).setText(R.string.please_select_a_buddy);
	    }
	    ListAdapter adapter = new SimpleAdapter(
	        this,
	      this.buddyData, R.layout.buddy_listitem,
	      new String[] { "name" }, new int[] { R.id.display_name });

	    this.buddyList.setAdapter(adapter);
	    Log.d("buddy", "OnCreate:ClickedPosition:" + clickedPosition + " List Data size:" + buddyData.size());

	    this.telephonyManager = ((TelephonyManager) getSystemService(android.content.Context.TELEPHONY_SERVICE));
	    this.buddyList
	      .setOnItemClickListener(new BuddyItemClickListener(this));
	    this.callButton.setOnClickListener(new EndCallListener(this));
	    this.phoneStateListener = new CallStateListener(this);


	    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	    // Runs once on create, so a chosen buddy or an ongoing call recorded in the static state
	    // is shown right away.
	    refreshCallingStatus();
	  }

	  @Override
	protected void onPause() {
	    super.onPause();
	    // LISTEN_NONE stops all callbacks while paused; onResume registers again.
	    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
	  }

	  @Override
	protected void onResume() {
	    super.onResume();
	    // The status is refreshed before listening resumes, which covers any call-state change
	    // missed while paused.
	    refreshCallingStatus();
	    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	  }
}

/*
 * Reads and writes the anti-theft settings, all kept in the private "RemoteWipeAndLock"
 * SharedPreferences file through commit, so each setter blocks until the value is written.
 * Non-empty remote locate, lock and wipe keys and the unlock code are stored as
 * SystemUtils.sha1Hex output rather than as entered. checkAndLock decides on a SIM-based lock: it
 * compares the IMSI saved by ImsiSaveTask, started through startImsiSync, with the one now
 * reported, then locks through AntiTheftCommandHandler. Two static flags hold process-local state:
 * lockInProgress makes isPhoneLocked report true without a stored value, and imsiSyncing keeps a
 * single IMSI sync thread running.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.common.SystemUtils;

/**
 * Preferences storage for Wipe and Lock features.
 */

public final class WipeLockPrefs {

    /**
     * Set by startImsiSync and ImsiSaveTask while a sync runs and cleared by ImsiSaveTask after
     * it has written "sim_imsi", so startImsiSync does not start a second sync thread meanwhile.
     */
    static volatile boolean imsiSyncing = false;
    /**
     * Not persisted: set only for an unknown SIM state in checkAndLock, cleared only by
     * clearLockInProgress, and lost when the process ends.
     */
    private static boolean lockInProgress = false;

    /**
     * checkAndLock replays this stored reason through AntiTheftCommandHandler.executeCommand
     * whenever the phone is already locked.
     */
    public static final void setPhoneLockReason(Context context, int reason) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
		preferences.putInt("phone_lock_reason", reason);
		preferences.commit();
	}
    /**
     * A null or empty key is stored without hashing; putString with null removes the entry, so
     * getRemoteLocate then returns its "" default. If hashing throws, nothing is committed and the
     * old value stays.
     */
    public static final void setRemoteLocate(Context context, String locateKey) {
        try {
            SharedPreferences.Editor preferences = context.getSharedPreferences(
                    "RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
            if (!TextUtils.isEmpty(locateKey)) {
                locateKey = SystemUtils.sha1Hex(locateKey);
            }
            preferences.putString("remote_locate", locateKey);
            preferences.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final void setLocateEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("locate_enable", isEnabled);
        preferences.commit();
    }

    /**
     * Only the in-memory flag is reset; a stored "phonelocked" value of true still makes
     * isPhoneLocked return true.
     */
    public static final void clearLockInProgress(boolean sendCommand) {
        lockInProgress = false;
    }

    /**
     * Defaults to false; SettingChangeObserver also sets it to false when location providers are
     * turned off.
     */
    public static final boolean isLocateEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("locate_enable", false);
    }

    /**
     * Same storage rule as setRemoteLocate: non-empty keys are hashed, empty or null ones are
     * stored as given, and an exception leaves the old value.
     */
    public static final void setRemoteLock(Context context, String lockKey) {
        try {
            SharedPreferences.Editor preferences = context.getSharedPreferences(
                    "RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
            if (!TextUtils.isEmpty(lockKey)) {
                lockKey = SystemUtils.sha1Hex(lockKey);
            }
            preferences.putString("remote_lock", lockKey);
            preferences.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final void setWipeEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("wipe_enable", isEnabled);
        preferences.commit();
    }

    public static final boolean isWipeEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("wipe_enable", false);
    }

    /**
     * Same rule again; isRemoteWipeUnset reads true after a null or empty key is stored here.
     */
    public static final void setRemoteWipe(Context context, String wipeKey) {
        try {
            SharedPreferences.Editor preferences = context.getSharedPreferences(
                    "RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
            if (!TextUtils.isEmpty(wipeKey)) {
                wipeKey = SystemUtils.sha1Hex(wipeKey);
            }
            preferences.putString("remote_wipe", wipeKey);
            preferences.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void setLockEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("lock_enable", isEnabled);
        preferences.commit();
    }
    
    public static final boolean isLockEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("lock_enable", false);
    }
    
    /**
     * Stores the hashed code, so any check against it needs the entered code passed through
     * sha1Hex first; an empty or null code is stored as given, and getUnlockCode returns "" for
     * both.
     */
    public static final void setUnlockCode(Context context, String unlockCode) {
		try {
			SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
			if (TextUtils.isEmpty(unlockCode)) {
				preferences.putString("unlock", unlockCode);
			} else {
                unlockCode = SystemUtils.sha1Hex(unlockCode);
				preferences.putString("unlock", unlockCode);
			}
			preferences.commit();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
    public static final String getUnlockCode(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
    	return preferences.getString("unlock", "");
    }

    /**
     * Enabling and disabling both start an IMSI sync, which refreshes the stored baseline that
     * checkAndLock compares against.
     */
    public static final void setSimLockEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("sim_lock_enable", isEnabled);
        preferences.commit();
        startImsiSync(context);
    }

    public static final boolean isSimLockEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("sim_lock_enable", false);
    }

	/**
	 * The class lock makes the test-and-set atomic, so two quick calls start only one thread; the
	 * task runs off the caller's thread because it can sleep for about 60 seconds.
	 */
	public static final void startImsiSync(Context context) {
		synchronized (WipeLockPrefs.class) {
			if (!imsiSyncing) {
				imsiSyncing = true;
				new Thread(new ImsiSaveTask(context)).start();
			}
		}
	}

	/**
	 * Runs the SIM-lock decision. An existing lock is re-applied first and nothing else is
	 * checked. Otherwise the license level must be 1, airplane mode off and SIM lock enabled
	 * before the IMSI is compared. waitForImsi can block the calling thread for a minute or more.
	 */
	public static final void checkAndLock(Context context) {
		android.util.Log.d("wipeandlock", "In processing...");
        if (isPhoneLocked(context)) {
            android.util.Log.d("wipeandlock", "lock for in lock state");
            AntiTheftCommandHandler.executeCommand(context, getPhoneLockReason(context), false);
        } else {
            // Key off the license level.
            boolean canSimLock = LicenseSettings.getLevelFor(context, 0) == 1 ? true : false;
    		if (canSimLock == false) {
    		    android.util.Log.d("wipeandlock","don't lock for license");
    			return;
    		}
    		
    		// Airplane mode is read from Settings.System and counts as off when the setting is
    		// missing.
    		boolean onAirPlaneMode = Settings.System.getInt(context. getContentResolver(),  
    				Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    		if (onAirPlaneMode) {
    			android.util.Log.d("wipeandlock", "InAirPlaneMode");
    			return;
    		}
    		if (!isSimLockEnabled(context)) {
    			android.util.Log.d("wipeandlock", "don't lock for lock function disabled");
    			return;
    		}
    		String originIMSI = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).getString("sim_imsi", "");
            String imsi = waitForImsi(context);
			// The SIM counts as changed unless both IMSIs are empty
			// or the detected IMSI matches the stored one.
			boolean isSIMChange = (TextUtils.isEmpty(originIMSI) && TextUtils.isEmpty(imsi)) ? false : true;
			// Trace: stored "" and detected "" is no change; stored A and detected "" stays a
			// change from the line above; stored "" and detected B, or stored A and detected B, is
			// a change; stored B and detected B is not.
			if (!TextUtils.isEmpty(imsi)) {
				isSIMChange = !originIMSI.equals(imsi);
			}
			if (isSIMChange) {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				int simState = tm.getSimState();
				android.util.Log.i("wipeandlock", "sim state: " + simState);
				// An unknown SIM state only sets the in-memory lockInProgress, while the two
				// branches below persist phonelocked; each branch passes its own command id to
				// runCommand.
				if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
					android.util.Log.i("wipeandlock", "Locked for SIM_STATE_UNKNOWN");
					lockInProgress = true;
		       		AntiTheftCommandHandler.runCommand(context, 2131100010);
				} else if (!isSimPresent(context)) {
					android.util.Log.d("wipeandlock", "lock for sim card missing.");
	           		setPhoneLocked(context, true);
	           		AntiTheftCommandHandler.runCommand(context, 2131100008);
				} else {
					android.util.Log.d("wipeandlock", "lock for sim card change.");
	           		setPhoneLocked(context, true);
	           		AntiTheftCommandHandler.runCommand(context, 2131100009);
				}
			}
        }
	}

	
	public static final String getSubscriberImsi(Context context) {
	    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    String imsi = tm.getSubscriberId();
	    // A null IMSI from TelephonyManager becomes "", which ImsiSaveTask's empty check and the
	    // stored baseline rely on.
	    return imsi == null ? "" : imsi; 
	}

   public static final void setPhoneLocked(Context context, boolean state) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("phonelocked", state);
        preferences.commit();
    }

    public static final boolean isPhoneLocked(Context context) {
        // The in-memory flag is checked first, so a lock started for an unknown SIM state reads as
        // locked until it is cleared.
        if (lockInProgress) {
            return true;
        }
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("phonelocked", false);
    }

    public static final void setPhoneWiped(Context context, boolean state) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("phonewiped", state);
        preferences.commit();
    }

    public static final boolean isPhoneWiped(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("phonewiped", false);
    }
    
    public static final void setSecurityWipeEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("security_wipe_enable", enabled);
        preferences.commit();
    }

    public static final boolean isSecurityWipeEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getBoolean("security_wipe_enable", false);
    }

    public static final int getPhoneLockReason(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        // This default reason is returned when no reason was ever stored.
        return preferences.getInt("phone_lock_reason", 2131099844);
    }

    public static boolean isRemoteWipeUnset(Context context) {
        String unset = getRemoteWipe(context);
        // True when no wipe key is stored or an empty one was saved.
        return (unset == null) || (unset.length() == 0);
    }

    public static String getAllBuddies(Context context) {
        SharedPreferences sp = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        // Unlike the other string getters, this one defaults to null; BuddyStorage.loadBuddies
        // treats null and "" alike.
        return sp.getString("all_buddies", null);
    }

    public static final String getRemoteLocate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getString("remote_locate", "");
    }

    public static final String getRemoteLock(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getString("remote_lock", "");
    }

    public static final String getRemoteWipe(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        return preferences.getString("remote_wipe", "");
    }

    public static void setBuddyEnabledName(Context context, String bname) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        // Holds the colon-joined checked flags written by BuddyStorage.saveBuddyNames,
        // index-aligned with the "buddy" list.
        preferences.putString("buddy_enale", bname);
        preferences.commit();
    }

    public static void setAllBuddies(Context context, String allbuddyname_contact) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putString("all_buddies", allbuddyname_contact);
        preferences.commit();
    }

    public static void hideNewFeatureDialog(Context context, boolean isHidden) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        preferences.putBoolean("show_new_feature_dialog", false);
        preferences.commit();
    }

    public static boolean shouldShowNewFeatureDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE);
        // True until hideNewFeatureDialog has stored the key.
        return preferences.getBoolean("show_new_feature_dialog", true);
    }

    public static void setBuddy(Context context, String names) {
        SharedPreferences.Editor preferences = context.getSharedPreferences("RemoteWipeAndLock", Activity.MODE_PRIVATE).edit();
        // Colon-joined phone IDs, or null, which removes the key.
        preferences.putString("buddy", names);
        preferences.commit();
    }

    /**
     * Blocks while the SIM reports no IMSI, sleeping one second between polls. A READY SIM with no
     * IMSI polls 60 times, about 60 seconds, then returns "". While the state stays PIN_REQUIRED
     * or PUK_REQUIRED the count does not grow, so the wait lasts until the PIN or PUK is entered.
     * A NETWORK_LOCKED state, a found IMSI or an absent SIM ends the wait at once.
     */
    private static final String waitForImsi(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        String imsi = tm.getSubscriberId();
        int count = 0;

        // Poll for the IMSI up to 60 times; polls while the SIM waits for a PIN or PUK
        // are not counted, and a network-locked SIM ends the wait.
        while (!(count >= 60 && simState != TelephonyManager.SIM_STATE_PIN_REQUIRED && simState != TelephonyManager.SIM_STATE_PUK_REQUIRED)
                && simState != TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
            if ((simState != TelephonyManager.SIM_STATE_PIN_REQUIRED) && (simState != TelephonyManager.SIM_STATE_PUK_REQUIRED)) {
                count++;
            }
            // Unlike ImsiSaveTask, this tests for null rather than empty, so an empty-string IMSI
            // ends the wait.
            if (imsi == null && isSimPresent(context)) {
                android.util.Log.i("wipeandlock", "sim state: " + simState);
                android.util.Log.i("wipeandlock", "continue to detect SIM imsi");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e ) {
                    Log.e("wipeandlock", "Exception happened in thread sleep");
                }
                simState = tm.getSimState();
                imsi = tm.getSubscriberId();
            } else {
                break;
            }
        }
        return (imsi == null ? "" : imsi);
    }

    public static boolean isSimPresent(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Every state other than ABSENT counts as present, including UNKNOWN and PIN_REQUIRED, so
        // both IMSI waits keep polling in those states.
        return simState != TelephonyManager.SIM_STATE_ABSENT;
    }

}

/*
 * Alarm task that, while the EULA is not accepted, shows an activation reminder notification up to
 * activationUpperLimit times, spaced by activationDelayFrequency days. The next notify time, the
 * shown count and a flag live in private SharedPreferences, so they persist between alarms.
 */
package com.lanretro.mobilesecurity.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.mobilesecurity.ui.notification.NotificationController;

public final class PreInstallAlarm implements AlarmTask {

    private Context context;
    
    public PreInstallAlarm(Context context) {
        this.context = context;
    }
    
    public int getAlarmType() {
        return 1;
    }

    /**
     * Matches any flag set containing bit 1: flags 3 matches, flags 2 does not.
     */
    public boolean matchesFlags(final int flags) {
        if ((flags & 1) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }        
    }

    public void onAlarm() {
    	if (!EulaAgreement.isAccepted(context)) {
	    	final String PREINSTALL_PREFERENCES = "preinstall_nms_preference";
			SharedPreferences p = context.getSharedPreferences(PREINSTALL_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = p.edit();
		    
		    final long currentTime = System.currentTimeMillis();
		    
	    	//check if notification is to be given
		    
		    if (p.getLong("preinstall_next_activation_notify_time", 0) <= currentTime) {
	    		// The flag is set at the first due time and is never cleared here.
	    		if(!p.getBoolean("preinstall_freq_activation_flag", false)) {
	    			editor.putBoolean("preinstall_freq_activation_flag", true);
	    		}
	    		
	    		final int notifyTimes = p.getInt("preinstall_activation_notify_times", 0);
	    		
	    		// Once the count reaches the limit, no notification is shown and the next time
	    		// stays in the past, so each later alarm reaches this check again.
	    		if (notifyTimes < ActivationSettings.activationUpperLimit) {
		    		NotificationController.getInstance().cancelAll(context);
		    		NotificationController.getInstance().showLevelNotification(context, 7, 0, null);
		    		editor.putInt("preinstall_activation_notify_times", notifyTimes + 1);
	    		
		    		//the next activation notification time will be frequency minus one, plus today
		    		final int days = (ActivationSettings.activationDelayFrequency - 1) * 24 * 60 * 60 * 1000;
		    		// With a frequency of 7, days = 6 * 86,400,000 = 518,400,000 ms, which is
		    		// added to getDailyAlarm's time.
		    		final long nextTime = SystemUtils.getDailyAlarm(context) + days;
		    		editor.putLong("preinstall_next_activation_notify_time", nextTime);
	    		}
    			// The commit also runs when no notification was shown, which persists a newly set
    			// flag.
    			editor.commit();
    			
    		}
    	}
    }
	
}

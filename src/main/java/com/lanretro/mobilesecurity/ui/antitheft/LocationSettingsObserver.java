/*
 * Watches for content changes on behalf of the location sources screen and, on each change,
 * re-reads the value column of that screen's providerCursor. It posts message what 1 to the
 * screen's settingsHandler when the value names both gps and network; otherwise it only logs.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LocationSettingsObserver extends ContentObserver
{

        LocationSettingsObserver(TurnOnLocationSources sources, Handler handler)
        {
                super(null);
                this.sources = sources;
                
        }

        public final void onChange(boolean selfChange)
        {
                super.onChange(selfChange);
                // requery refreshes the cursor, so the value read below reflects the change rather
                // than the earlier state.
                sources.providerCursor.requery();

                // An empty cursor ends the callback with neither a message nor a log entry.
                if (!sources.providerCursor.moveToFirst())
                {

                	 return;
                } else
                {
                        String providers = sources.providerCursor.getString(sources.providerCursor.getColumnIndex("value"));
                        Message msg = new Message();
                        // notify only once both GPS and network providers are enabled
                        if(providers != null && providers.contains("gps") && providers.contains("network")){
                        	msg.what = 1;
                        	sources.settingsHandler.sendMessage(msg);                        	
                        }else{
                        	Log.i("TurnOnLocationSources", "GPS and Network are closed");
                        }
                        return ;
                }
        }

        private TurnOnLocationSources sources;
}

/*
 * Watches the browser bookmarks and history provider and, on each change, reads the newest row and
 * reports its URL to the owning WebProtectionService through onUrlChanged. The cursor is kept on
 * the service as historyCursor. It is opened here when missing or closed, requeried on later
 * changes, and closed by the service's shutdown(). A small set of recent timestamps drops the
 * repeated notifications that one visit can raise.
 */
package com.lanretro.mobilesecurity.service;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Browser;
import android.util.Log;

import java.util.TreeSet;

final class HistoryObserver extends ContentObserver{
    private WebProtectionService service;
    /**
     * Timestamps already reported, kept sorted so first() is the oldest. Once the set holds 11
     * entries, the oldest is removed before each add, so it never grows past 11.
     */
    private TreeSet<Long> seenTimestamps = new TreeSet<Long>();
    public HistoryObserver(WebProtectionService s, Handler h) {
        super(null);
        this.service = s;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("WebProtectionService","ContentObserver => Browser History Changed!");
        if(service.historyCursor == null || service.historyCursor.isClosed()){
            service.historyCursor = service.context.getContentResolver().query(Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION,
                    null, null, "date desc");
        }else{
            service.historyCursor.requery();
        }
        // Rows are sorted by date descending, so the first row is the latest visit. Columns 1, 2
        // and 3 are read as URL, visit count and timestamp, as the log line shows.
        if(service.historyCursor.moveToFirst()){
            String url = service.historyCursor.getString(1);
            long timestamp = service.historyCursor.getLong(3);
            String visitedTimes = service.historyCursor.getString(2);
            
            Log.d("WebProtectionService", "Latest item in history [url|visites|ts] => "+url+"|"+visitedTimes+"|"+String.valueOf(timestamp));
            Log.d("WebProtectionService", "Current time - Timestamp = "+String.valueOf(System.currentTimeMillis()-timestamp));
            // A zero timestamp on the newest row is taken as cleared history, and nothing is
            // reported.
            if(timestamp == 0){
                Log.d("WebProtectionService", "Maybe you cleared the browser history!!");
            }else{
                
                //Sometime this event will happen twice in a short time. 
                if(seenTimestamps.contains(timestamp) && ((System.currentTimeMillis() - timestamp) < 2000L)){
                    Log.d("WebProtectionService", "duplicated timestamp, ignore this => "+String.valueOf(timestamp));
                    return; 
                }else if(seenTimestamps.size() > 10){
                    seenTimestamps.remove(seenTimestamps.first());
                }
                seenTimestamps.add(timestamp);
                // The caller is null here, so redirectToUrl will search the running tasks for the
                // browser.
                service.onUrlChanged(url, null);
            }
        }
    }
}

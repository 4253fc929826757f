/*
 * Runs one bug-report job chosen by the intent's BRT_TYPE extra, on the thread that calls execute.
 * Type 1, which is also the default when the extra is absent, resends cached reports. Type 2
 * captures about two seconds of logcat output and uploads it as a new report together with the
 * BUG_DESC text.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.mobilesecurity.common.Callback;

public final class BugReportTask implements Callback {
    private Context context;
    private Intent intent;

    public BugReportTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }
    
    @Override
    public final void execute() {
       Log.d("BugReport", "bugReport is starts");
        switch(this.intent.getIntExtra("BRT_TYPE", 1)) {
           case 1:
               {
                   BugCache cache = BugCache.getInstance();
                   cache.resendCachedBugs(this.context);
                   break;
               }
           
           // Type 2 without a BUG_DESC extra does nothing; control falls through to the default
           // break.
           case 2:
               {
                   Log.d("BugReportThread", "onsite");
                   String uploadContent = this.intent.getStringExtra("BUG_DESC");
                   Log.d("BugReportThread", String.valueOf(uploadContent));
                   if(uploadContent != null) {
                       LogcatReader logcatReader = new LogcatReader();
                       logcatReader.start();
                       try {                           
                           // The sleep gives the logcat thread time to collect lines before
                           // stopProcess kills it; the log holds only what was read in that
                           // window.
                           Thread.sleep(2000L);
                       }catch(Exception ex) {                         
                       }
                       logcatReader.stopProcess();
                       BugInfo bugInfo = new BugInfo(this.context, uploadContent);
                       bugInfo.uploadBugInfo(logcatReader.getOutput());
                       break;
                   }
               }
           
           default: 
               break;
        }
    }
}

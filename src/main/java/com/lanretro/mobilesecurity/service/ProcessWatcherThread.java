/*
 * Watches the system log for the stock browser being opened on an http or https URL and reports
 * each such URL to WebProtectionService.onUrlChanged. It first kills any logcat processes running
 * under this app's uid and clears the log buffer. It then starts a logcat filtered to
 * ActivityManager info lines and reads it line by line. The loop runs while
 * WebProtectionService.running is true; the flag is checked once per line read, and shutdown()
 * sets it false.
 */
package com.lanretro.mobilesecurity.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProcessWatcherThread extends Thread{
	private WebProtectionService service;  
    private Pattern urlPattern; 
    ProcessWatcherThread(WebProtectionService service){
    	this.service = service;
    }
    
	@Override
	public void run() {
		// The flag is set before any work is done, so handleStartIntent sees a live watcher and
		// does not start a second one.
		WebProtectionService.running = true;
        try{
        	if(urlPattern == null){
            	// Matches an ActivityManager line whose act, dat and cmp fields, in that order,
            	// show a VIEW of an http(s) URL sent to the stock browser activity.
            	urlPattern = Pattern.compile("(act=android\\.intent\\.action\\.VIEW).*(dat=https?).*(cmp=(com\\.android\\.browser/\\.BrowserActivity))");
            }
        	int uid = android.os.Process.myUid();
            String s[] = new String[]{"ls","-l","/proc"};
            Process p = Runtime.getRuntime().exec(s);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for(String info = reader.readLine(); info != null; info = reader.readLine()){
                // Only directory entries in the ls -l listing of /proc are treated as processes.
                if(info.charAt(0) != 'd') continue;
                
                // The owner is read from field 1 and the pid from the last field of the
                // whitespace-split line. Only entries owned by this app's uid go on.
                String f[] = info.split("\\s");
                int ui = android.os.Process.getUidForName(f[1]);
                if(uid != ui) continue;
                
                File cmdLine = new File("/proc/"+f[f.length-1]+"/cmdline");
                
                if(!cmdLine.exists()) continue;
                
                BufferedReader r = new BufferedReader(new FileReader(cmdLine));
                String cmd = r.readLine();
                
                Log.d("TAG","cmdline is => "+cmd);
                // Any process of this uid whose command line starts with logcat is killed, so that
                // the reader started below is the only one running.
                if(cmd.startsWith("logcat")){
                    Log.d("TAG","XXX kill process=> "+f[f.length-1]);
                    android.os.Process.killProcess(Integer.valueOf(f[f.length-1]));
                }
                
                r.close();
            }
            p.destroy();
            reader.close();
            
            // The buffer is cleared before reading so that entries already in the log are not
            // reported as new visits.
            Runtime.getRuntime().exec("logcat -c").destroy();

            // The filter keeps ActivityManager at info level and silences every other tag. The -v
            // time option starts each line with a timestamp.
            String parm[] = new String[]{"logcat", "-v", "time", "ActivityManager:I *:S"};
            p = Runtime.getRuntime().exec(parm);

            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String logInfo = null;
            // Lines naming the system resolver activity are skipped before any matching.
            String logTag = "cmp=android/com.android.internal.app.ResolverActivity"; //not in our browserTag
            boolean firstLine = true;
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            // The start time is written in the same MM-dd HH:mm:ss.SSS form as the -v time prefix,
            // so the two can be compared as strings.
            String logcatStartLine = sdf.format(new Date());
            while(WebProtectionService.running){
            	logInfo = reader.readLine();      
                if(logInfo.contains(logTag)){
                    continue;
                }
                
                Matcher matcher = urlPattern.matcher(logInfo);
                if(matcher.find()){           
                	if(firstLine){
                		// The first 18 characters are the timestamp prefix: 5 for MM-dd, 1 space,
                		// and 12 for HH:mm:ss.SSS. Matches older than the start time are skipped
                		// until one is at least as new; after that, times are no longer checked.
                		String timeStr = logInfo.substring(0, 18);  
                		//check log time, 
                		// you will found lots of old logcat in logcat buffer
                		// it cause you will get old url or same url as new one and skip it
                		Log.d("DEV_TRACE", logcatStartLine + " | " + timeStr);
                		if (logcatStartLine.compareTo(timeStr) > 0) {
                			continue;
                		}
                		firstLine = false;
                	}
                    // The URL runs from just after dat= up to the next space. The n > 0 test holds
                    // for every match, because the pattern requires act= before dat=.
                    int n = logInfo.indexOf("dat=");
                    if(n > 0){
                        String targetUrl = logInfo.substring(n+"dat=".length(), logInfo.indexOf(" ",n));
                        if(logInfo.contains("com.android.browser/.BrowserActivity")){
                            // Passing BROWSER_COMPONENT lets redirectToUrl target the browser
                            // directly instead of searching the running tasks.
                            service.onUrlChanged(targetUrl, WebProtectionService.BROWSER_COMPONENT);
                        }
                    }
                }
            }
            p.destroy();
            return;
        }catch(IOException e){
            Log.e("WebProtectionService", "Url can't be well formatted", e);
        }		
	}
	
}

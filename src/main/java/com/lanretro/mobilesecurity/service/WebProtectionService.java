/*
 * Tracks URLs opened in the stock browser and routes them to page checks and redirects.
 * handleStartIntent reads the run, mode and fsAge extras into static state, picks a QueryProvider,
 * writes redirect.html and blank.html, copies the warning assets, and starts a
 * ProcessWatcherThread and a HistoryObserver. Both of these call onUrlChanged, which drops local
 * pages, repeats, recent blocks and whitelisted URLs. It handles Continue and Exit clicks and
 * passes other URLs to a WebPageCheckThread. redirectToUrl sends the browser a VIEW intent, and
 * shutdown() undoes the working state. In this class only onCreate sets the file URLs that the
 * other methods compare against.
 */
package com.lanretro.mobilesecurity.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Browser;
import android.util.Log;

import com.lanretro.mobilesecurity.cache.TimestampLog;
import com.lanretro.mobilesecurity.cache.ExpiringUrlSet;
import com.lanretro.mobilesecurity.cache.query.FamilySafetyHelper;
import com.lanretro.mobilesecurity.cache.query.PhishingQueryHelper;
import com.lanretro.mobilesecurity.cache.query.QueryProvider;
import com.lanretro.mobilesecurity.cache.query.RemoteQueryClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WebProtectionService extends Service {
    /**
     * Static, so it is shared across instances; shutdown() sets it back to null.
     */
    public static WebProtectionListener listener = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * handleStartIntent reads this to decide whether a watcher is alive. ProcessWatcherThread sets
	 * it true when it starts, and shutdown() sets it false, which ends the watcher's read loop.
	 */
	static boolean running = false;
	/**
	 * Used both as the redirect target and to find the browser among the running tasks.
	 */
	final static ComponentName BROWSER_COMPONENT = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
	
    /**
     * Static work instructions. A start intent without the matching extra keeps the earlier value,
     * and a null intent keeps all three.
     */
    private static boolean serviceEnabled = true;
    /**
     * A value of 1 selects FamilySafetyHelper built with fsAge; any other value selects
     * PhishingQueryHelper.
     */
    static int protectionMode = 0; 
    private static int fsAge = 1;
    
    /**
     * Filled by copyAssets from the apwarn.html asset.
     */
    static String warnPageHtml = "";

    public static String warnPageTitle = "";
    public static String warnPageMessage = "";
    public static String warnPageDetail = "";
    public static String continueButtonText = "";
    public static String exitButtonText = "";
    
    /**
     * URLs the user chose to continue to. While isRecent reports one, onUrlChanged lets it pass
     * without a check.
     */
    private ExpiringUrlSet whiteList;
    
    /**
     * The URL whose check is under way; a repeated report of it is ignored by onUrlChanged.
     */
    String enforcedUrl;
    String redirectUrl;  //url for the local redirect page
    private String warnUrl;    //url for warning page
    /**
     * Continue links add a pageCache key after this prefix; the Exit link is this prefix followed
     * by home.
     */
    String blankUrlPrefix; // url for blank page, it used to when user click 'continue' or 'exit'
    String exitUrl;
        
    private ProcessWatcherThread watcherThread;
    /**
     * Blocked URLs keyed by a long value that the Continue link carries; it is created with a size
     * of 20.
     */
    TimestampLog pageCache;
    private ActivityManager activityManager;
    QueryProvider strategy;
    RemoteQueryClient blocker;
    Service context;
    
    private HistoryObserver historyObserver;
    /**
     * Opened and requeried by HistoryObserver, and closed by shutdown().
     */
    Cursor historyCursor;
    
    /**
     * Together with lastBlockTime, this lets onUrlChanged drop the same URL if it arrives within
     * 2000 ms of a block.
     */
    String lastBlockedUrl;
    
    long lastBlockTime;
    
    /**
     * Lets another Service supply the Context used for system services and files. The no-argument
     * form uses this service itself.
     */
    public WebProtectionService(Service ctx){
        context = ctx;
    }
    
    public WebProtectionService(){
    	context = this;
    }
    
	/**
	 * Shared by onStart and onStartCommand. It applies the extras, then either builds the working
	 * set or shuts down. Every path returns START_STICKY, so the system may restart the service
	 * later with a null intent.
	 */
	private int handleStartIntent(Intent intent, int flags, int startId) {
		Log.d("WebProtectionService", "onStart method was called!");		

		super.onStart(intent, startId);
		
		// A null intent keeps the current work instructions.
		if (intent != null) {
            if (intent.hasExtra("webp_action")) {
                // Any value other than RUN disables the service.
                serviceEnabled = intent.getExtras().getString("webp_action").equals("RUN");
            }
            
            if (intent.hasExtra("webp_mode")) {
                protectionMode = intent.getExtras().getInt("webp_mode");
            }
            
            if (intent.hasExtra("webp_fs_age")) {
                fsAge = intent.getExtras().getInt("webp_fs_age");
            }
            
            Log.d("WebProtectionService", "Intent is not NULL, update work instructions(action,mode,age)"+serviceEnabled+","+protectionMode+","+fsAge);
		}
		
		if (serviceEnabled) {
			Log.d("WebProtectionService", "onStart -- run service!");
	        
			// A new strategy is built on every enabled start, so a changed mode or fsAge takes
			// effect on the next start intent.
			if (protectionMode == 1) {
				strategy = new FamilySafetyHelper(fsAge);
			} else {
			    strategy = new PhishingQueryHelper();
			}
			blocker = RemoteQueryClient.getInstance();
		    
			
	        // These are created on first use and kept across later starts until shutdown() sets
	        // them to null.
	        if (activityManager == null){
                activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	        }
	        
	        if(pageCache == null)
	        	pageCache = new TimestampLog(20);
	        
	        if(whiteList == null)
	        	whiteList = new ExpiringUrlSet();    
	        
	        try{
                // redirect.html loads warnUrl every 50 ms through setInterval. warnUrl comes from
                // onCreate, so onCreate must run before the first start. World-readable mode lets
                // other apps, such as the browser, open the file.
                FileOutputStream out = context.openFileOutput("redirect.html", Context.MODE_WORLD_READABLE);
                out.write("<html><body><script type='text/javascript'>function redirect(){window.location.href=\"$to_this_path$\";};window.setInterval('redirect()',50);</script></body></html>"
                        .replace("$to_this_path$", warnUrl).getBytes());
                out.flush();
                out.close();
                
                // blank.html is the target of the Continue and Exit links, whose query text
                // onUrlChanged reads.
                out = context.openFileOutput("blank.html", Context.MODE_WORLD_READABLE);
                out.write("<html><body></body><html>".getBytes());
                out.flush();
                out.close();
	        }catch(IOException e){
	            Log.e("WebProtectionService", "!!! Can't create redirect and blank web page !!! service can't run.", e);
	            shutdown();
                // A failed write shuts the service down but still returns START_STICKY.
                return START_STICKY;
	        }
	        
	        if(!copyAssets())
	        {
		    	 shutdown();
	        }
	        else{
		        // A new watcher is started only when none exists or running is false, so a live
		        // watcher survives repeated start intents.
		        if (watcherThread == null || !running) {
	                watcherThread = new ProcessWatcherThread(this);
                    watcherThread.start();
		        }
		        // Registered once for the bookmarks URI and its descendants. shutdown()
		        // unregisters it and sets the field to null, so a later start registers it again.
		        if(historyObserver== null){
			        historyObserver = new HistoryObserver(this, null);
			        context.getContentResolver().registerContentObserver(Browser.BOOKMARKS_URI, true, historyObserver);        
	        	}
	        }
		} else {
            Log.d("WebProtectionService", "onStart -- stop service!");
            shutdown();
		}
        return START_STICKY;
	}
	
	private String fileUrl(String file){
	    return "file://"+context.getFilesDir()+"/"+file;
	}
	
	final void onUrlChanged(String targetUrl, ComponentName caller) {
		// Calls come from both the logcat watcher and the history observer threads, so the whole
		// decision runs under this object's lock. The branches are tried in order, and only the
		// last one starts a network check.
		synchronized(this){
			Log.d("WebProtectionService","IN browserUrlChanged =>"+targetUrl);
			
		    if(targetUrl == null){
		        Log.d("WebProtectionService","URL is null");
		    }else if(!targetUrl.startsWith(blankUrlPrefix) && targetUrl.startsWith("file:///")){
		    	Log.d("WebProtectionService","Local Redirect or Warn page URL => ignored");
		    }else if(targetUrl.equals(enforcedUrl)){
		        Log.d("WebProtectionService","This url is in process, so ignore it! => "+targetUrl);
		    }else if((System.currentTimeMillis() - lastBlockTime) < 2000 && lastBlockedUrl.equals(targetUrl)){
		    	Log.d("WebProtectionService","This url has just been blocked, so ignore it! => "+targetUrl);
		    }else if(whiteList.isRecent(targetUrl)){
		    	Log.d("WebProtectionService","URL in WHITE LIST, ignore it! => "+targetUrl);
		    }else if(targetUrl.startsWith(blankUrlPrefix)){
		    	// block page action
		    	if(targetUrl.endsWith("?go=home")){
		    		// user clicked the exit button in block page
		    		Log.d("WebProtectionService","User click Exit button, ignore it! => "+targetUrl);
	                redirectToUrl(null, caller);
		    	}else {		    		
		    		// user click "continue" button in block page			    		
			    	Log.d("WebProtectionService","User select continue=>"+targetUrl);
			    	// The text after the prefix is the pageCache key. For blankUrlPrefix + "1234",
			    	// key 1234 is taken from the cache, and the URL found is whitelisted and
			    	// opened again.
			    	String blockedUrlTimestampOfCache = targetUrl.substring(blankUrlPrefix.length());					    	
			    	String blockedUrl = pageCache.take(Long.valueOf(blockedUrlTimestampOfCache));
			    	Log.d("WebProtectionService","Continu Url is=>"+blockedUrl);
			    	whiteList.remember(blockedUrl);
		    		redirectToUrl(blockedUrl, caller);
		    	}
		    }else{
		    	// Without a connected network the URL is dropped unchecked, and enforcedUrl stays
		    	// unchanged.
		    	NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
		    			.getActiveNetworkInfo();
		    	//if no network available, ignore it
		    	if(info != null && info.isConnected()){
		    		// The URL is recorded before the check thread starts, so a second report of
		    		// it, for example from the other watcher, takes the enforcedUrl branch.
		    		enforcedUrl = targetUrl;
		    		new WebPageCheckThread(this, targetUrl, caller).start();
		    	}
		    }
		}
	}	

	/**
	 * Opens targetUrl in the component catcher, or sends a VIEW with no data when the URL is null
	 * or empty. With a null catcher it scans up to 10 running tasks for one whose top activity is
	 * BROWSER_COMPONENT. If none is found, the component stays null and the system resolves the
	 * intent. It needs the activityManager set by handleStartIntent.
	 */
	final void redirectToUrl(String targetUrl, ComponentName catcher) {
	    if(catcher == null){ 
	        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10);
	        for(int i=0; i < tasks.size(); i++){
	            RunningTaskInfo task = tasks.get(i);
	            ComponentName cn = task.topActivity;	            
	            Log.d("WebProtectionService","RunningTaskInfo.topActivity.flattenToString=>"+task.topActivity.flattenToString());               
	            if(cn.equals(BROWSER_COMPONENT)){
	                catcher = task.topActivity;
	                break;
	            }
	        }
	    }
	    
    	Log.d("WebProtectionService","enforceRedirect URL => "+targetUrl);
	    Intent intended;
	    if(targetUrl == null || targetUrl.length() == 0){
	        // if the targetUrl is null, it mean user press 'exit' button
	        intended = new Intent(Intent.ACTION_VIEW, null); // use default url
	    }else{
	        intended = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
	    }
		intended.addCategory(Intent.CATEGORY_BROWSABLE);
		intended.setComponent(catcher);
		// NEW_TASK is required because startActivity is called from a Service rather than an
		// Activity.
		intended.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intended);
	}
	
    /**
     * Clears running so the watcher loop ends after its next line. It also unregisters the history
     * observer, drops the caches and the cursor, resets the remote client and clears the listener.
     * Each step allows state that is already null, so the method can run more than once.
     */
    private void shutdown(){
	    running = false;
	    if(historyObserver != null){
	        context.getContentResolver().unregisterContentObserver(historyObserver);
	        historyObserver = null;
	    }
		activityManager = null;
		pageCache = null;
		whiteList = null;
	    if(historyCursor!=null){
	        historyCursor.close();
	        historyCursor=null;
	    }
	    if(blocker!=null){
	    	blocker.reset();
	    }
        listener = null;
	}
    
    /**
     * Reads apwarn.html into warnPageHtml and copies four image assets into world-readable app
     * files, returning false on any IOException. The warning page is read with a single read()
     * into a 4096-byte buffer, so at most 4096 bytes of it are kept.
     */
    private boolean copyAssets(){
        byte[] buffer = new byte[4096];
        try{
            InputStream in = context.getAssets().open("apwarn.html");
            int len = in.read(buffer);
            warnPageHtml = new String(buffer, 0, len, "UTF-8");
            in.close();
            
            String assets[] = new String[]{"logo.png", "red_x_icon.png", "top_branding_bar.png", "yellow_button.png"};
            FileOutputStream out = null;
            for(int i=0; i < assets.length; i++){
                in = context.getAssets().open(assets[i]);
                out = context.openFileOutput(assets[i], Context.MODE_WORLD_READABLE);
                // Copies in chunks of up to 4096 bytes until read returns 0 or -1.
                for(len = in.read(buffer); len > 0; len = in.read(buffer)){
                    out.write(buffer, 0, len);;
                }
                out.flush();
                out.close();
                in.close();
            }
            return true;
        }catch(IOException e){
            Log.e("WebProtectionService", "!!! Can't create copy images or read warn web page!!! service can't run.", e);
            return false;
        }
    }
	
	@Override
	public void onCreate() {
		super.onCreate();

        // The file URLs are built from the files directory before any start intent arrives.
        // exitUrl is blankUrlPrefix + "home", which matches the ?go=home test in onUrlChanged.
        redirectUrl = fileUrl("redirect.html");
        warnUrl = fileUrl("warn.html");
        blankUrlPrefix = fileUrl("blank.html?go=");
        exitUrl = blankUrlPrefix+"home";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("WebProtectionService", "onDestroy called -- service is going to be destroied!");
		shutdown();
	}
    
    @Override
    public void onStart(Intent intent, int startId){
    	handleStartIntent(intent, 0, startId);
    }
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStartIntent(intent, flags, startId);
    }

}

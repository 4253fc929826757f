package com.dorbetra.lmclientlibrary.android.actions;

import unnamed.ClientManagers;
import unnamed.DeviceUtils;

/**
 * Opens the URL of a browse web action in a browser.
 */
public final class BrowseWebLauncher implements Runnable {

    private ClientManagers client;
    private BrowseWebAction action;
    
    /**
     * Creates a new launcher.
     *
     * @param action Browse web action to execute
     * @param client Client managers
     */
    BrowseWebLauncher(final BrowseWebAction action, final ClientManagers client) {
        this.action = action;
        this.client = client;
    }
    
    /**
     * Opens the URL specified in the action.
     */
    @Override
    public final void run() {
        // The URL and app context are read only when run() executes. A null url is passed on
        // unchanged.
        DeviceUtils.openInBrowser(action.url, client.getAppContext());
    }
        
}

/*
 * Callbacks for web protection messages, newly loaded page URLs and protection mode changes.
 */
package com.lanretro.mobilesecurity.service;

public interface WebProtectionListener {
    public void onMessage(String msg);
    public void onNewPage(String url);
    public void onModeChanged(int newMode);
}

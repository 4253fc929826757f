package com.dorbetra.lmclientlibrary.android;

/**
 * Handles the choice made in a dialog.
 */
public interface ActionHandler {
}

package com.dorbetra.lmclientlibrary.android;

/**
 * A check handed over to the enforcement manager.
 */
public interface EnforcementCheck {
}

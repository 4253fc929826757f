package com.lanretro.licensemanager;

/**
 * Registered with EulaAgreement.registerListener; told when the licence validity, on which the
 * protection depends, is evaluated again.
 */
public interface ProtectionListener {
    /**
     * Called when the licence turns valid (true) or invalid (false).
     */
    void onEnabledChanged(boolean enabled);

    /**
     * Called on every evaluation with the milliseconds elapsed since the licence turned invalid,
     * 0 while it is valid.
     */
    void onElapsed(long elapsed);
}

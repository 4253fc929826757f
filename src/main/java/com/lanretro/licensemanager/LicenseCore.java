package com.lanretro.licensemanager;

/**
 * Holds a protection level and a key (salt) for the purchase verifier. Nothing reads them back.
 */
public final class LicenseCore {
    private int level;
    private byte[] key;

    public LicenseCore() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}

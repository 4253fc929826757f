/*
 * Process-wide singleton that holds the ordered list of class names for the main screen's entries.
 * refreshEntries rebuilds that list from a license level and device flags. createEntries then
 * makes a new ScreenEntry from each name by reflection, keeping the list order. createEntries
 * returns an empty list until refreshEntries has run.
 */
package com.lanretro.mobilesecurity.ui;

import java.util.Iterator;
import java.util.Vector;

import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.license.LicenseSettings;

public final class MainScreenEntryRegistry {
	
	private static MainScreenEntryRegistry instance;
	private Vector entries;

	private MainScreenEntryRegistry() {
        entries = null;
        entries = new Vector();
	}

    public static MainScreenEntryRegistry getInstance() {
    	// Locking on the class object means concurrent first calls still create a single instance.
    	synchronized(MainScreenEntryRegistry.class) {
    		if(instance == null)
    			instance = new MainScreenEntryRegistry();
    		return instance;
    	}
    }

    public final void refreshEntries() {
    	if(!entries.isEmpty())
    		entries.clear();
    	boolean firewallAllowed;
    	// The call firewall entry needs level 512 to differ from 3 and device flag 2 to be set,
    	// while antitheft needs only flag 1. Scan, antiphishing and license are added on every
    	// refresh.
    	if (LicenseSettings.getLevel(512) != 3)
    		firewallAllowed = true;
    	else
    		firewallAllowed = false;

    	if(TabletDetector.getInstance().isFlagSet(1))
    		entries.add("com.lanretro.mobilesecurity.ui.antitheft.AntiTheftMainScreenEntry");
        entries.add("com.lanretro.mobilesecurity.ui.malwarescan.ScanMainScreenEntry");
    	if (firewallAllowed && TabletDetector.getInstance().isFlagSet(2))
    		entries.add("com.lanretro.mobilesecurity.ui.callfirewall.CFWMainScreenEntry");
        entries.add("com.lanretro.mobilesecurity.ui.antiphishing.AntiphishingMainScreenEntry");
        entries.add("com.lanretro.mobilesecurity.ui.license.LicenseMainScreenEntry");
    }

    public final Vector createEntries() {
        Vector list = new Vector();
    	for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
            String name = (String)iterator.next();
            try {
                // A name whose class is missing, cannot be built with a no-arg constructor or is
                // not a ScreenEntry is printed and skipped, so the result can be shorter than the
                // name list.
                list.add((ScreenEntry)Class.forName(name).newInstance());
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return list;
    }

}

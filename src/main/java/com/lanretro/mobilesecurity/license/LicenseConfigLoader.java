/*
 * Reads the decoded raw licence configuration resource line by line into two caller-supplied maps,
 * switching between them on section headers. loadConfig is static and keeps no state of its own;
 * the maps are filled in place.
 */
package com.lanretro.mobilesecurity.license;

import android.content.Context;

import com.lanretro.licensemanager.StreamDecoder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

final class LicenseConfigLoader {

    private LicenseConfigLoader() {
    }

    public static LicenseConfigLoader getInstance() {
        LicenseConfigLoader licenseconfigloader;
        synchronized (LicenseConfigLoader.class) {
            if(instance == null)
                instance = new LicenseConfigLoader();
            licenseconfigloader = instance;
        }
        return licenseconfigloader;
    }

    // Lines of the [common] section go to map1 as strings, all others to map as hex key -> level.
    public static boolean loadConfig(Context context, Map map, Map map1) {
        android.content.res.Resources resources = context.getResources();
        InputStream inputstream = resources.openRawResource(2130968578);
        if(inputstream == null)
            return false;
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader((new StreamDecoder()).decode(inputstream)));
        boolean flag = false;
        do {
            char c;
            try {
                String s = bufferedreader.readLine();
                if(s == null)
                    return true;
                s = s.trim();
                // Lines of two characters or fewer, such as blank lines, are skipped, as are lines
                // starting with '#'.
                if(s.length() <= 2)
                    continue;
                if(s.charAt(0) == '#')
                    continue;
                c = s.charAt(0);
                // Any header other than [common] sends the following lines to the levels map, as
                // do lines before the first header.
                if(c == '[') {
                    if(s.trim().equals("[common]"))
                        flag = true;
                    else
                        flag = false;
                } else {
                    // Example: "1A=2" outside [common] stores 26 -> 2. A line without '=' makes
                    // indexOf return -1 and substring throw, and a non-hex key throws
                    // NumberFormatException; both end the load with false, keeping the entries
                    // read so far.
                    int i = s.indexOf('=');
                    String s1 = s.substring(0, i);
                    String s2 = s.substring(i + 1);
                    if(flag)
                        map1.put(s1, s2);
                    else
                        map.put(Integer.valueOf(Integer.valueOf(s1, 16).intValue()), Integer.valueOf(s2));
                }
            }
            catch(Exception exception) {
                return false;
            }
        } while(true);
    }

    private static LicenseConfigLoader instance = null;

}

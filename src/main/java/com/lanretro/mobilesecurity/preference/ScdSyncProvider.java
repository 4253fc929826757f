/*
 * Update provider for the SCD settings data: getProducts describes one package keyed by getSyncKey
 * with the last installed sequence number, and install applies a downloaded settings file through
 * PreferenceXmlHandler and records the new sequence number in the "SCD" preferences.
 */
package com.lanretro.mobilesecurity.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.mobilesecurity.device.LiveUpdateInfo;
import com.lanretro.mobilesecurity.device.LiveUpdateProducts;
import com.lanretro.mobilesecurity.malware.MalwareDefinitionProvider;
import com.lanretro.mobilesecurity.service.ApplicationLauncher;

import java.util.ArrayList;
import java.util.List;

public final class ScdSyncProvider extends MalwareDefinitionProvider {

    public ScdSyncProvider() {
    }

    /**
     * Example: package a.b.c with product id 42 gives "scd_a_b_c_42"; an empty product id gives
     * "scd_a_b_c". The dot is escaped because replaceAll takes a regex.
     */
    private static String getSyncKey(Context context) {
        String key = ".";
        String s1 = context.getPackageName().replaceAll("\\"+key, "_");
        String productId = LicenseManager.getInstance(context).getProductId();
        if (productId.length() > 0) {
            s1 = s1 + "_" + productId;
        }
        return "scd_" + s1;
    }

    @Override
    public List getProducts(Context context) {
        List list = new ArrayList();
        LiveUpdateInfo liveupdateinfo = new LiveUpdateInfo();
        list.add(liveupdateinfo);
        liveupdateinfo.setName(getSyncKey(context));
        liveupdateinfo.setLanguage(context.getString(
                2131099799).toLowerCase());
        liveupdateinfo.setPath(LiveUpdateProducts.getAppVersion(context));
        liveupdateinfo.setHash(context.getString(
                2131100391));

        SharedPreferences sp = context.getSharedPreferences("SCD", Context.MODE_PRIVATE);
        long l = sp.getLong("SequenceNumber", 0);
        // 0 means nothing was installed yet, so no sequence is sent.
        if (l != 0) {
            liveupdateinfo.setSequence(l);
        }
        return list;
    }

    @Override
    public boolean install(Context context, String name, long seq, String url) {
        // Another package name is refused before anything is read.
        if(!name.equals(getSyncKey(context))) {
            return false;
        }
        // The url is a directory path passed on to FileReader; for example "/d/x" becomes "/d/x/"
        // plus the fixed file name.
        if (!url.endsWith("/")) {
            url += "/";
        }
        url += "scd_android_norton_security.xml";
        PreferenceXmlHandler handler = new PreferenceXmlHandler(this, context);
        boolean result = handler.parseFile(url);
        if (result) {
            // update seq
            SharedPreferences.Editor editor = context.getSharedPreferences("SCD", Context.MODE_PRIVATE).edit();
            editor.putLong("SequenceNumber", seq);
            editor.commit();
        }

        // Components are re-initialised whether or not the parse succeeded.
        ApplicationLauncher.initComponents(context);

        return result;
    }

}

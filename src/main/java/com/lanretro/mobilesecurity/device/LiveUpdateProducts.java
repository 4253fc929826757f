/*
 * Keeps a static registry of update providers, filled once when the class loads, and builds the
 * product list a Live Update session walks: every provider's products, then an entry for the
 * application itself. The self entry carries a key made from the package name and licence product
 * code, and a three-part version taken from the package's version name. getProductsFor maps a
 * product back to the providers that list it, so the session can hand a downloaded update to each
 * of them for installation.
 */
package com.lanretro.mobilesecurity.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.malware.MalwareDefinitionProvider;
import com.lanretro.mobilesecurity.preference.ScdSyncProvider;

import java.util.ArrayList;
import java.util.List;

public final class LiveUpdateProducts {

    /**
     * Only registerProvider appends to this list, and only the static block calls it, so providers
     * are consulted in registration order.
     */
    private static List registeredProviders = new ArrayList();

    static {
        registerProvider(new MalwareDefinitionProvider());
        registerProvider(new ScdSyncProvider());
    }

    public static String getAppVersion(Context context) {
        String[] apptokens = "1.5.0".split("\\.");
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;
            apptokens = version.split("\\.");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (apptokens.length < 3) {
            return "1.5.0";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            buffer.append(apptokens[i]);
            if (i != 2) {
                buffer.append(".");
            }
        }
        String appver = buffer.toString();
        return appver;
    }

    /**
     * Each provider's product list is fetched again and matched with its contains check, so a
     * product claimed by two providers returns both; providers returning a null list are skipped.
     */
    public static List getProductsFor(LiveUpdateInfo item, Context context) {
        ArrayList providers = new ArrayList();
        for (Object obj : registeredProviders) {
            UpdateProvider provider = (UpdateProvider)obj;
            List products = provider.getProducts(context);
            if (products != null && products.contains(item)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private static void registerProvider(UpdateProvider productProvider) {
        registeredProviders.add(productProvider);
    }

    /**
     * For package a.b.c and product code 7 the key is NMS_a_b_c_7; an empty product code leaves
     * NMS_a_b_c. The session compares item names with this key to recognise the application's own
     * update.
     */
    public final static String getProductKey(Context context) {
        String pn = context.getPackageName();
        pn = pn.replace('.', '_');
        String productkey = "NMS_" + pn;
        String prodcode = LicenseManager.getInstance(context).getProductCode();
        if (prodcode.length() > 0) {
            productkey += "_" + prodcode;
        }
        return productkey;
    }

    public static List getInstalledProducts(Context context) throws UpdateException {
        ArrayList<LiveUpdateInfo> infos = new ArrayList<LiveUpdateInfo>();
        if (registeredProviders != null) {
            for (Object provider : registeredProviders) {
                List products = ((UpdateProvider) provider).getProducts(context);
                if (products != null) {
                    infos.addAll(products);
                }
            }
        }
        // getSelfProduct either returns a new object or throws, so the returned list always ends
        // with this entry.
        LiveUpdateInfo self = getSelfProduct(context);
        if (self != null) {
            infos.add(self);
        }
        return infos;
    }

    /**
     * @return LiveUpdateInfo for this application itself.
     */
    private static LiveUpdateInfo getSelfProduct(Context context) throws UpdateException {
      

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            throw new UpdateException(e.getMessage());
        }
        LiveUpdateInfo info = new LiveUpdateInfo();
        info.setName(getProductKey(context));
        info.setSequence(packageInfo.versionCode);
        info.setUrl(packageInfo.applicationInfo.name);
        info.setPath(getAppVersion(context));
        info.setHash(context.getString(R.string.self_product_bundle_path));
        info.setLanguage(context.getString(R.string.live_update_language).toLowerCase());
        

        return info;
    }

}

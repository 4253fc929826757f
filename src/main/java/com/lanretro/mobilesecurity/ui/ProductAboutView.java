/*
 * Shows the about screen and fills its version label by formatting the app_version string resource
 * with this package's versionName.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;

/**
 * The product about screen
 */
public class ProductAboutView extends Activity {

    /**
     * Create the product about screen
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.about);

        // If the package lookup throws, the exception is swallowed and the version label keeps the
        // text from the layout.
        try {
            // String.format fills any specifier in the resource from versionName; a resource
            // without a specifier comes back unchanged.
            PackageInfo pkgInfo =
                    getPackageManager().getPackageInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // get version string
            String appVersion = getResources().getString(
                    R.string.app_version);
            // set the version number
            appVersion = String.format(appVersion, pkgInfo.versionName);
            ((TextView) findViewById(R.id.txtAboutVersion))
                    .setText(appVersion);
        } catch (NameNotFoundException noSuchEx) {
        }
    }
}

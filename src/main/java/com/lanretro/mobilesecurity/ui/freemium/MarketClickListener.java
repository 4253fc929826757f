/*
 * Opens the market page from FreemiumGuidanceDlg.getMarketUrl when the market app package is
 * installed. If the package is missing or no activity handles the intent, it shows a failure
 * toast. It then finishes the guidance activity.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;

final class MarketClickListener implements View.OnClickListener {
    private FreemiumGuidanceDlg activity;

    MarketClickListener(FreemiumGuidanceDlg activity) {
        this.activity = activity;
    }

	@Override
    public final void onClick(View v) {
        boolean marketAccessed = false;

        try {
            // check if market installed.
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);

            // invoke market
            Intent update_intent = new Intent(Intent.ACTION_VIEW);
            update_intent.setData(Uri.parse(FreemiumGuidanceDlg.getMarketUrl()));
            activity.startActivity(update_intent);
            // Set only after startActivity returns, so either caught failure leaves it false and
            // triggers the toast.
            marketAccessed = true;
        } catch (PackageManager.NameNotFoundException exc) {
            Log.v("FreemiumGuidanceDlg", "Market not install, can not access android market");
        } catch (ActivityNotFoundException exc) {
            Log.v("FreemiumGuidanceDlg", exc.toString());
        }

        if (false == marketAccessed) {
            Toast.makeText(activity, R.string.freemium_market_access_failed, Toast.LENGTH_LONG).show();
        }

        activity.finish();
    }
}

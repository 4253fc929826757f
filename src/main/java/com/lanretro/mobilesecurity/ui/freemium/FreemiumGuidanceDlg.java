/*
 * Guidance activity with a close button and a continue button that opens the market. getMarketUrl
 * supplies the market URI: it defaults to the app's details page, and a text file on external
 * storage can replace it. The static field holds the result of the latest call.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;

import com.lanretro.mobilesecurity.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * This Dialog provides guidance about how to go to the market
 * 
 * 
 */
public class FreemiumGuidanceDlg extends Activity {
    /**
     * Reset to the default at the start of every getMarketUrl call, so an override lasts only
     * while the file still provides it.
     */
    private static String marketUrl = null;

    static String getMarketUrl() {
        File phone_storage = Environment.getExternalStorageDirectory();
        // Rebuilds the external storage path from its parent and name, so the file is looked for
        // at the top of external storage.
        String basePath = phone_storage.getParent() + File.separator + phone_storage.getName();
        String fileAddr = basePath + File.separator + "symantecnmsaddress.txt";
        marketUrl = "market://details?id=com.lanretro.mobilesecurity.am";

        // an optional file on external storage may override the market URL
        File configFile = new File(fileAddr);
        if (!configFile.exists() || !configFile.isFile())
            return marketUrl;

        BufferedReader in = null;
        String newUrl = "";
        try {
            in = new BufferedReader(new FileReader(configFile));
            while (true) {
                String line = in.readLine();
                if (null == line)
                    break;

                String[] keyValue = line.trim().split("=");
                if (3 == keyValue.length && keyValue[0].trim().equals("FreemiumURI")) {
                    newUrl = keyValue[1] + "=" + keyValue[2];
                    if (newUrl.toLowerCase().startsWith("market://")) {
                        marketUrl = newUrl;
                        break;
                    }
                }
            }
            in.close();
        } catch (IOException exc) {
            // A read error is only logged, and the method returns whatever marketUrl holds at that
            // point.
            Log.v("FreemiumGuidanceDlg", exc.toString());
        } finally {
            // The finally block closes the reader on the error path too; close errors are only
            // logged.
            try {
                if (null != in)
                    in.close();
            } catch (IOException exc) {
                Log.v("FreemiumGuidanceDlg", exc.toString());
            }
        }

        return marketUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freemium_guidance_dlg);

        Button closeButton = (Button) findViewById(R.id.btn_guidance_close);
        closeButton.setOnClickListener(new CloseGuidanceListener(this));

        Button continueButton = (Button) findViewById(R.id.btn_guidance_continue);
        continueButton.setOnClickListener(new MarketClickListener(this));
    }
}

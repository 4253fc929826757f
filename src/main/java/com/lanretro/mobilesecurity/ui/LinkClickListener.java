/*
 * Click handler for a text link on the main screen. It recolors the clicked text to the
 * selected-link color, then opens the market_link string resource with an ACTION_VIEW intent
 * started from the screen.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;

final class LinkClickListener implements OnClickListener {
	
	private MainScreen screen;
	
	LinkClickListener(MainScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
    	// The clicked view must be a TextView, because any other view makes this cast throw
    	// ClassCastException.
    	TextView textv = (TextView)v;        	
    	textv.setTextColor(screen.getResources().getColor(R.color.link_select)); 
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(screen.getResources().getString(R.string.market_link)));
        screen.startActivity(intent);
	}
	
}

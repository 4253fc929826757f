/*
 * Activity that only displays the trust-buddy guide layout.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.os.Bundle;

import com.lanretro.mobilesecurity.R;

public class BuddyGuideView extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Sets the layout file for the view
		setContentView(R.layout.activity_trustbuddyguide);

	}

}

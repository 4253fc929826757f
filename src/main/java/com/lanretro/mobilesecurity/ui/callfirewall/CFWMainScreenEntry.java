/*
 * Builds the main-menu entry for the call firewall and handles its selection, with both the
 * entry's look and its click action chosen by the value LicenseSettings.getLevelFor returns for
 * argument 0. createView inflates the shared entry layout and styles it for levels 1, 2 or 3.
 * bindView reads the level again when the entry is selected. It then does nothing, opens an
 * upgrade info screen, or launches the call firewall UI. The two methods read the level
 * separately, so a level change between drawing and clicking takes effect on click.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.ScreenEntry;
import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;

public class CFWMainScreenEntry implements ScreenEntry
{
    @Override
    public final View createView( Context ctx )
    {
        // Levels 1, 2 and 3 each build a view, and any other value drops through to the null
        // return.
        switch( LicenseSettings.getLevelFor( ctx, 0 ))
        {
            // Level 1 gets the normal label and icon, and the arrow is left as the layout defines
            // it.
            case 1:
            {
                LayoutInflater li = ( LayoutInflater )ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                View v = li.inflate( R.layout.main_screen_entry, null );
                TextView txtViewLabel = ( TextView )v.findViewById( R.id.txtViewMainScreenEntryLabel );
                txtViewLabel.setText( R.string.cfw_label );
                ImageView imgViewIcon = ( ImageView )v.findViewById( R.id.imgViewMainScreenEntryIcon );
                imgViewIcon.setImageResource( R.drawable.call_firewall_icon_reformatted );
                return v;
            }
            // Level 2 keeps the label enabled but swaps in the advanced-feature icon and disables
            // it. It also hides the arrow with INVISIBLE, so the arrow still takes up its space in
            // the row.
            case 2:
            {
                LayoutInflater li = ( LayoutInflater )ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                View v = li.inflate( R.layout.main_screen_entry, null );
                TextView txtViewLabel = ( TextView )v.findViewById( R.id.txtViewMainScreenEntryLabel );
                txtViewLabel.setText( ctx.getString( R.string.cfw_label ));
                txtViewLabel.setEnabled( true );
                ImageView imgViewIcon = ( ImageView )v.findViewById( R.id.imgViewMainScreenEntryIcon );
                imgViewIcon.setImageResource( R.drawable.advanced_feature_icon );
                imgViewIcon.setEnabled( false );
                ImageView imgViewArrow = ( ImageView )v.findViewById( R.id.imgArrowMainScreenEntry );
                imgViewArrow.setImageResource( R.drawable.arrow_button_01 );
                imgViewArrow.setVisibility( View.INVISIBLE );
                imgViewArrow.setEnabled( false );

                return v;
            }
            case 3:
            {
                LayoutInflater li = ( LayoutInflater )ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                View v = li.inflate( R.layout.main_screen_entry, null );
                TextView txtViewLabel = ( TextView )v.findViewById( R.id.txtViewMainScreenEntryLabel );
                txtViewLabel.setText( R.string.cfw_label );
                ImageView imgViewIcon = ( ImageView )v.findViewById( R.id.imgViewMainScreenEntryIcon );
                imgViewIcon.setImageResource( R.drawable.pay_feature_icon );

                // the entry is shown but disabled at this level
                SystemUtils.setViewEnabled( v, false );

                return v;
            }
        }

        // Reached for any level outside 1 to 3, so the caller gets no view and must handle null.
        return null;
    }

    @Override
    public final void bindView( Context ctx, View view )
    {
        int level = LicenseSettings.getLevelFor(ctx, 0);
        // Selecting the entry at level 3 does nothing, matching the disabled view createView
        // builds.
        if(level == 3){
            return;
        }
				
        if(level == 2){
            // At level 2 the feature is not opened; instead PremFuncInfoScreen receives upgrade
            // path "5" plus the label and info texts as extras.
            Intent premiumInfoIntent = new Intent(ctx, com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen.class);
            premiumInfoIntent.putExtra("UPGRADE_PATH", "5");
            premiumInfoIntent.putExtra("advanced_premium_title",ctx.getText(R.string.cfw_label));
            premiumInfoIntent.putExtra("advanced_premium_info", ctx.getText(R.string.advancedpremium_call_firewall_info));
            ctx.startActivity(premiumInfoIntent);
            return;
        }
				
        // Every other level reaches here, including 1 and values createView gives no view for.
        // setClass makes the intent explicit, so AppMain is started whatever the action string.
        Intent intent = new Intent( "com.lanretro.callfirewall.main_ui" );
        intent.setClass( ctx, AppMain.class );
        ctx.startActivity( intent );

        Log.d("mainentry","callfirewall on selected");
    }


}

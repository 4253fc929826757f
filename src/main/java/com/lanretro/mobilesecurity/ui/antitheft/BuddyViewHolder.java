package com.lanretro.mobilesecurity.ui.antitheft;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one contact-picker row, kept as the row's tag by BuddyListAdapter so a recycled
 * row is not looked up again.
 */
final class BuddyViewHolder
{
        ImageView icon;
        TextView statusView;
        TextView nameView;
        CheckBox checkBox;
}

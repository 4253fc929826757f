/*
 * Vertical block with a bold title above a value text, built on a service information table's
 * activity; callers fill it through getTitleView and getValueView.
 */
package com.dorbetra.lmclientlibrary.android;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ServiceInformationGroupView extends LinearLayout
{
    private ServiceInformationTable table;

    private final TextView titleView;
    private final TextView valueView;

    public ServiceInformationGroupView(ServiceInformationTable table)
    {
        super(table.activity);

        this.table = table;
        this.titleView = new TextView(table.activity);
        this.valueView = new TextView(table.activity);

        setOrientation(VERTICAL);
        // A top padding of 15 sets the block apart from the rows placed above it.
        setPadding(0, 15, 0, 0);

        addView(titleView);
        addView(valueView);

        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public TextView getTitleView()
    {
        return this.titleView;
    }

    public TextView getValueView()
    {
        return this.valueView;
    }
}

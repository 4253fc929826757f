/*
 * Table row of two text cells, a label followed by a value, built for a service information table.
 */
package com.dorbetra.lmclientlibrary.android;

import android.widget.TableRow;
import android.widget.TextView;

final class LabelValueRow extends TableRow
{
    private ServiceInformationTable table;
    
    private final TextView labelView;
    private final TextView valueView;

    public LabelValueRow(ServiceInformationTable table, String label, String value) 
    {
        // The table's activity must already be set, since it serves as the context of the row and
        // of both cells.
        super(table.activity);

        this.table = table;
        this.labelView = new TextView(table.activity);
        this.valueView = new TextView(table.activity);

        labelView.setText(label );
        valueView.setText(value);

        addView(labelView);
        addView(valueView);
    }
}

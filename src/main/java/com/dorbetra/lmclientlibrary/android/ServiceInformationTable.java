package com.dorbetra.lmclientlibrary.android;

import android.widget.TableLayout;

import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

import java.util.Collections;
import java.util.List;

final class ServiceInformationTable extends TableLayout
{
    final ManageLicenseActivity activity;
    final ServiceInformationGroupView footer;

    public ServiceInformationTable(ManageLicenseActivity activity)
    {
        super(activity);

        this.activity = activity;
        // Created after the activity is set, since the footer's views use it as their context.
        this.footer = new ServiceInformationGroupView(this);

        setPadding(10, 10, 10, 10); 
        // Makes the label and value columns share the width.
        setStretchAllColumns(true);
    }

    /**
     * Rebuilds the table: one row per item of every service information group, followed by the footer.
     */
    static void refresh(ServiceInformationTable table)
    {
        // Clearing first keeps repeated refreshes from duplicating rows. It also detaches the
        // shared footer, which could not be added again while it still had a parent.
        table.removeAllViews();

        for (ServiceInformationGroup group : (List<ServiceInformationGroup>) table.activity.managers.getServiceInfo().getGroups())
        {
            List<ServiceInformationItem> items = group.getInformations();
            // Sorts the list in place, so getInformations() must return a modifiable list of Comparable
            // items. Groups keep their own order.
            Collections.sort(items);

            for (ServiceInformationItem item : items)
            {
                table.addView(new LabelValueRow(table, item.getLabel(), item.getDisplayValue(table.activity)));
            }
        }

        // The footer instance is reused, so it always ends up as the last child.
        table.addView(table.footer);
    }

    public ServiceInformationGroupView getFooter()
    {
        return footer;
    }
}

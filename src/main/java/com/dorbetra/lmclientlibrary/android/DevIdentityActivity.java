/*
 * Dev-mode-only screen that hosts the identity view and runs its per-property context menu. The
 * four property rows are kept in a list, and each row's index picks a block of 1000 menu ids, so
 * row i uses ids from 1000*(i+1). onCreateContextMenu adds items at offsets 100, 200 and 300
 * within that block, and onContextItemSelected maps an id back to its row and action.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClientManagers;

/**
 * This activity must only be started when dev mode is enabled.
 */
public class DevIdentityActivity extends Activity {

    /**
     * Filled in onCreate in the view's field order, so a row's position here fixes its menu id
     * block.
     */
    private final List propertyViews = new ArrayList<>(4);

    ClientManagers logger;
    private DevIdentityActivity$View identityView;

    /**
     * Disable instantiation when dev mode is disabled.
     */
    public DevIdentityActivity() {
        if (!DevMode.isDevModeEnabled()) {
            throw new IllegalStateException("Dev mode is disabled");
        }
    }

    private int idBaseFor(DevIdentityActivity$View$PropertyView view) {
        // For example, the third row, at index 2, gets base 3000, while a view not in the list
        // would get indexOf -1 and base 0.
        return 1000 * (propertyViews.indexOf(view) + 1);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        for (int i = 0, n = propertyViews.size(); i < n; ++i) {
            // For example, id 3200 gives offset 200 when i is 2, so the third row opens its prefix
            // dialog.
            int offset = id - (1000 * (i + 1));
            if (offset >= 0 && offset < 1000) {
                DevIdentityActivity$View$PropertyView view = (DevIdentityActivity$View$PropertyView) propertyViews.get(i);
                IdentityProperty property = view.getProperty();
                String label = property.getLabel();
                switch (item.getItemId() - idBaseFor(view)) {
                    case 100:
                        view.randomize();
                        logger.showInfo(label + " is now " + property.getValue(this));
                        return true;
                    case 200:
                        view.showPrefixDialog();
                        return true;
                    case 300:
                        view.restore();
                        logger.showInfo(label + " is now " + property.getValue(this));
                        return true;
                }
                // An offset inside the block that is not 100, 200 or 300 is left unhandled.
                return false;
            }
        }
        // Ids outside every block end here, such as 500 or, with four rows, 5000.
        throw new IllegalStateException("Could not find property view for context menu ID " + id);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.logger = ClientInfo.getInstance().getManagers();
        this.identityView = new DevIdentityActivity$View(this);
        propertyViews.add(identityView.firstProperty);
        propertyViews.add(identityView.secondProperty);
        propertyViews.add(identityView.thirdProperty);
        propertyViews.add(identityView.fourthProperty);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(identityView);
        setContentView(scrollView);
        // refreshAll runs before bindListeners, so loading the panels' text fires no watchers.
        identityView.refreshAll();
        identityView.bindListeners();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        DevIdentityActivity$View$PropertyView propertyView = (DevIdentityActivity$View$PropertyView) v;
        IdentityProperty property = propertyView.getProperty();
        // A row whose restriction is off gets no header and no items.
        if (property.getRestriction() == null || property.getRestriction().isOn()) {
            menu.setHeaderTitle(property.getLabel());
            int base = idBaseFor(propertyView);
            menu.add(0, base + 100, 10, "Randomize");
            if (property.isPrefixable()) {
                menu.add(0, base + 200, 20, "Prefix");
            }
            if (property.isOverridden(this)) {
                menu.add(0, base + 300, 30, "Restore");
            }
        }
    }
}

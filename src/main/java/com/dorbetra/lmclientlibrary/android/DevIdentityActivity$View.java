/*
 * Builds the Change Identity screen. A bold title enlarged by half sits above a scroll area
 * holding two rows with the three switches, the four property rows, and the HTTP header and client
 * context panels. Each child receives this view and reads its activity field, and
 * SwitchView.applyChecked calls back into refreshSwitches. refreshAll and bindListeners fan out to
 * every child. The activity calls refreshAll first and then bindListeners, and reads the four
 * property fields to build its context menu list.
 */
package com.dorbetra.lmclientlibrary.android;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class DevIdentityActivity$View extends LinearLayout {

    private final TextView titleView;
    private final DevIdentityActivity$View$SwitchView firstSwitch, secondSwitch, thirdSwitch;

    final DevIdentityActivity activity;
    final DevIdentityActivity$View$PropertyView firstProperty, secondProperty, thirdProperty, fourthProperty;
    private final DevIdentityActivity$View$CustomHttpHeadersView headersView;
    private final DevIdentityActivity$View$CustomClientContextPropertiesView contextView;

    public DevIdentityActivity$View(DevIdentityActivity context) {
        super(context);
        // This field is assigned before any child is built, because each child constructor passes
        // it to its superclass.
        this.activity = context;
        this.titleView = new TextView(getContext());
        this.firstSwitch = new DevIdentityActivity$View$SwitchView(this, DevMode.simCardInfo);
        this.secondSwitch = new DevIdentityActivity$View$SwitchView(this, DevMode.imeiInfo);
        this.thirdSwitch = new DevIdentityActivity$View$SwitchView(this, DevMode.wifiMacInfo);
        this.firstProperty = new DevIdentityActivity$View$PropertyView(this, DevMode.imsiInfo);
        this.secondProperty = new DevIdentityActivity$View$PropertyView(this, DevMode.imeiField);
        this.thirdProperty = new DevIdentityActivity$View$PropertyView(this, DevMode.iccIdInfo);
        this.fourthProperty = new DevIdentityActivity$View$PropertyView(this, DevMode.wifiMacField);
        this.headersView = new DevIdentityActivity$View$CustomHttpHeadersView(this);
        this.contextView = new DevIdentityActivity$View$CustomClientContextPropertiesView(this);

        setOrientation(VERTICAL);
        setPadding(10, 15, 10, 10);

        addView(titleView);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // getTextSize returns pixels, so setting the size in pixel units scales it exactly; a
        // 14-pixel default becomes 21.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (1.5 * titleView.getTextSize()));

        ScrollView scrollView = new ScrollView(this.activity);
        LinearLayout scrollViewContent = new LinearLayout(this.activity);
        scrollViewContent.setOrientation(VERTICAL);
        scrollView.addView(scrollViewContent);

        // The first row holds the first two switches and the second row holds the third, each row
        // laid out horizontally.
        LinearLayout line1 = newRow();
        line1.setLayoutParams(DevIdentityActivity$View.marginParams(0, 10, 0, 0));
        line1.addView(firstSwitch);
        line1.addView(secondSwitch);
        scrollViewContent.addView(line1);

        LinearLayout line2 = newRow();
        line2.setLayoutParams(DevIdentityActivity$View.marginParams(0, 0, 0, 0));
        line2.addView(thirdSwitch);
        scrollViewContent.addView(line2);

        scrollViewContent.addView(firstProperty);
        scrollViewContent.addView(secondProperty);
        scrollViewContent.addView(thirdProperty);
        scrollViewContent.addView(fourthProperty);
        scrollViewContent.addView(headersView);
        scrollViewContent.addView(contextView);
        // The scroll area is added with width and height matching this view.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView.setText("Change Identity");
    }

    /**
     * Builds full-width, wrap-height params that carry the given top margin.
     */
    static LinearLayout.LayoutParams marginParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, top, 0, 0);
        return params;
    }

    /**
     * Resyncs the three switches from their settings and redraws the four property rows, so a
     * toggle change shows at once in the rows' text and colors.
     */
    final void refreshSwitches() {
        firstSwitch.syncChecked();
        secondSwitch.syncChecked();
        thirdSwitch.syncChecked();
        firstProperty.refreshValue();
        secondProperty.refreshValue();
        thirdProperty.refreshValue();
        fourthProperty.refreshValue();
    }

    private LinearLayout newRow() {
        LinearLayout ret = new LinearLayout(getContext());
        ret.setOrientation(HORIZONTAL);
        return ret;
    }

    /**
     * This also reloads both text panels from DevMode; refreshSwitches alone leaves them
     * untouched.
     */
    public final void refreshAll() {
        refreshSwitches();
        headersView.refreshContent();
        contextView.refreshContent();
    }

    public final void bindListeners() {
        firstSwitch.bindListener();
        secondSwitch.bindListener();
        thirdSwitch.bindListener();
        firstProperty.registerListeners();
        secondProperty.registerListeners();
        thirdProperty.registerListeners();
        fourthProperty.registerListeners();
        headersView.bindListeners();
        contextView.bindListeners();
    }
}

/*
 * Displays one IdentityProperty as a row, with its label beside a read-only single-line field.
 * refreshValue picks the field's text and background from the property's restriction and override
 * state. randomize, restore and the prefix dialog change the property and then refresh.
 * registerListeners registers the row for the activity's context menu, whose handler casts the
 * clicked view back to this type, and sets a click listener on the field.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DevIdentityActivity$View$PropertyView extends LinearLayout {

    private final TextView labelView;
    private final EditText valueView;
    final IdentityProperty property;
    final DevIdentityActivity$View parentView;

    public DevIdentityActivity$View$PropertyView(DevIdentityActivity$View parentView, IdentityProperty property) {
        super(parentView.activity);
        this.parentView = parentView;
        this.property = property;

        this.labelView = new TextView(getContext());
        this.valueView = new EditText(getContext());

        setOrientation(VERTICAL);
        setLayoutParams(DevIdentityActivity$View.marginParams(0, 10, 0, 0));

        LinearLayout labelContainer = new LinearLayout(getContext());
        labelContainer.setOrientation(HORIZONTAL);
        labelContainer.addView(labelView);
        labelContainer.addView(valueView);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the field take the row width left over after the label, set 15 pixels away
        // from it.
        layoutParams.weight = 1f;
        layoutParams.setMargins(15, 0, 0, 0);
        valueView.setLayoutParams(layoutParams);

        addView(labelContainer);

        labelView.setText(this.property.getLabel());
        // The field is not focusable, so it cannot be typed into.
        valueView.setFocusable(false);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TruncateAt.END);
        refreshValue();
    }

    public final IdentityProperty getProperty() {
        return property;
    }

    public final void refreshValue() {
        // A null restriction means the property is never disabled; otherwise the value shows only
        // while the restriction is on.
        if (property.getRestriction() == null || property.getRestriction().isOn()) {
            valueView.setText(property.getValue(getContext()));
            valueView.setGravity(Gravity.LEFT);
        } else {
            valueView.setText("DISABLED");
            valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Background priority is red for a restriction that is off, else yellow for an overridden
        // value, else green. A disabled property that is also overridden therefore shows red.
        if (property.getRestriction() != null && !property.getRestriction().isOn()) {
            valueView.setBackgroundColor(Color.rgb(255, 200, 200));
        } else if (property.isOverridden(getContext())) {
            valueView.setBackgroundColor(Color.rgb(255, 255, 200));
        } else {
            valueView.setBackgroundColor(Color.rgb(200, 255, 200));
        }
    }

    public final void randomize() {
        property.setValue("", getContext());
        refreshValue();
    }

    public final void showPrefixDialog() {
        EditText prefixField = new EditText(getContext());
        prefixField.setText(property.getPrefix());
        prefixField.setPadding(10, 0, 10, 0);
        AlertDialog.Builder prefixDialog = new AlertDialog.Builder(getContext());
        prefixDialog.setMessage("Choose a prefix:");
        prefixDialog.setView(prefixField);
        prefixDialog.setPositiveButton("Randomize", new RandomizePrefixListener(this, prefixField));
        prefixDialog.setNegativeButton("Cancel", new CancelPrefixListener(this));
        AlertDialog dialog = prefixDialog.create();
        dialog.show();
        // getButton is called after show because the dialog builds its buttons when first shown.
        // Focus then rests on Randomize instead of the text field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }

    public final void restore() {
        property.reset(getContext());
        refreshValue();
    }

    public final void registerListeners() {
        // The whole row is registered, so a long press hands this row as the view to the
        // activity's onCreateContextMenu.
        parentView.activity.registerForContextMenu(this);
        valueView.setOnClickListener(new PropertyClickListener(this));
    }
}

/*
 * Shows a labelled multi-line box and a Clear/Save button bar for editing the custom client
 * context properties held by DevMode. refreshContent reloads the box from DevMode, one entry per
 * line, and sets which buttons are enabled. The static helpers write or clear through DevMode,
 * report the result through the activity's logger, and reset the text color and buttons. Listeners
 * are attached only by bindListeners, which must be called after construction, and each listener
 * is given this view.
 */
package com.dorbetra.lmclientlibrary.android;

import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DevIdentityActivity$View$CustomClientContextPropertiesView extends LinearLayout {

    final EditText valueInput;
    final Button clearButton, saveButton;

    /*package*/ DevIdentityActivity$View parentView;

    public DevIdentityActivity$View$CustomClientContextPropertiesView(DevIdentityActivity$View parentView) {
        super(parentView.activity);
        this.valueInput = new EditText(getContext());
        this.clearButton = new Button(getContext());
        this.saveButton = new Button(getContext());
        this.parentView = parentView;

        setOrientation(VERTICAL);
        setLayoutParams(DevIdentityActivity$View.marginParams(0, 10, 0, 0));

        TextView labelView = new TextView(getContext());
        labelView.setText("Custom Client Context Properties");
        addView(labelView);

        addView(valueInput);

        LinearLayout buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(HORIZONTAL);
        buttonBar.addView(clearButton);
        clearButton.setText("Clear Properties");
        buttonBar.addView(saveButton);
        saveButton.setText("Save Properties");
        addView(buttonBar);

        // This runs before bindListeners, so filling the box here reaches no text watcher.
        refreshContent();
    }

    final void refreshContent() {
        // The box is emptied first because the loop below only appends; without this a second
        // refresh would repeat the entries.
        valueInput.setText("");
        List value = DevMode.getCustomClientContextProperties();
        if (value != null && value.size() > 0) {
            for (int i = 0, n = value.size(); i < n; ++i) {
                // A newline goes between entries, not after the last, so the list a=1, b=2 becomes
                // the two lines a=1 and b=2.
                if (i != 0) {
                    valueInput.append("\n");
                }
                valueInput.append((CharSequence) value.get(i));
            }
            clearButton.setEnabled(true);
            // Save starts off after a reload and stays off until enableSave or a rejected save
            // turns it on.
            saveButton.setEnabled(false);
        } else {
            clearButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    static void enableSave(DevIdentityActivity$View$CustomClientContextPropertiesView view) {
        view.saveButton.setEnabled(true);
    }

    static void clearProperties(DevIdentityActivity$View$CustomClientContextPropertiesView view) {
        // Storage is cleared before refreshContent so the reload reads an empty or null list and
        // disables both buttons. The color reset then removes any red left by a rejected save.
        DevMode.clearCustomClientContextProperties(view.getContext());
        view.parentView.activity.logger.showInfo("Custom client context properties have been cleared.");
        view.refreshContent();
        view.valueInput.setTextColor(Color.BLACK);
    }

    // Saves the entered properties, or clears them when the input is blank.
    static void saveProperties(DevIdentityActivity$View$CustomClientContextPropertiesView view) {
        String text = view.valueInput.getText().toString();
        // Input that is empty or only whitespace, such as a few spaces and newlines, skips the
        // save and falls through to the clear path below.
        if (text != null && text.trim().length() > 0) {
            try {
                DevMode.setCustomClientContextProperties(text, view.getContext());
                view.parentView.activity.logger.showInfo("Custom client context properties have been saved.");
                view.valueInput.setTextColor(Color.BLACK);
                view.clearButton.setEnabled(true);
                view.saveButton.setEnabled(false);
                return;
            } catch (IllegalArgumentException e) {
                view.parentView.activity.logger.showError("Error: " + e.getMessage());
                view.valueInput.setTextColor(Color.RED);
                view.clearButton.setEnabled(true);
                view.saveButton.setEnabled(true);
                return;
            }
        }
        DevMode.clearCustomClientContextProperties(view.getContext());
        view.parentView.activity.logger.showInfo("Custom client context properties have been cleared.");
        view.valueInput.setTextColor(Color.BLACK);
        view.clearButton.setEnabled(false);
        view.saveButton.setEnabled(false);
    }

    public final void bindListeners() {
        valueInput.addTextChangedListener(new CustomPropertiesTextWatcher(this));
        clearButton.setOnClickListener(new CustomPropertiesAddListener(this));
        saveButton.setOnClickListener(new CustomPropertiesRemoveListener(this));
    }
}

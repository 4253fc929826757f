/*
 * Edits the custom HTTP headers kept by DevMode through a labelled multi-line box above a Clear
 * Headers and Save Headers button bar. refreshContent fills the box from DevMode's header list and
 * sets the buttons. The static helpers clear or save through DevMode, post a message through the
 * activity's logger, and reset the color and buttons. bindListeners, called once after
 * construction, hooks a text watcher to the box and click listeners to both buttons.
 */
package com.dorbetra.lmclientlibrary.android;

import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DevIdentityActivity$View$CustomHttpHeadersView extends LinearLayout {

    final EditText valueInput;
    final Button clearButton, saveButton;

    /*package*/ DevIdentityActivity$View parentView;

    public DevIdentityActivity$View$CustomHttpHeadersView(DevIdentityActivity$View parentView) {
        super(parentView.activity);
        this.valueInput = new EditText(getContext());
        this.clearButton = new Button(getContext());
        this.saveButton = new Button(getContext());
        this.parentView = parentView;

        setOrientation(VERTICAL);
        setLayoutParams(DevIdentityActivity$View.marginParams(0, 10, 0, 0));

        TextView labelView = new TextView(getContext());
        labelView.setText("Custom HTTP Headers");
        addView(labelView);

        addView(valueInput);

        LinearLayout buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(HORIZONTAL);
        buttonBar.addView(clearButton);
        clearButton.setText("Clear Headers");
        buttonBar.addView(saveButton);
        saveButton.setText("Save Headers");
        addView(buttonBar);

        refreshContent();
    }

    final void refreshContent() {
        // The box is reset before appending, since append only adds to what the box already holds.
        valueInput.setText("");
        List value = DevMode.getCustomHttpHeaders();
        if (value != null && value.size() > 0) {
            for (int i = 0, n = value.size(); i < n; ++i) {
                if (i != 0) {
                    valueInput.append("\n");
                }
                // Entries are joined by single newlines, so three stored headers fill exactly
                // three lines. Every element must be a CharSequence for this cast to succeed.
                valueInput.append((CharSequence) value.get(i));
            }
            clearButton.setEnabled(true);
            saveButton.setEnabled(false);
        } else {
            // With no headers stored, whether the list is null or empty, there is nothing to clear
            // or save, so both buttons are off.
            clearButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    static void enableSave(DevIdentityActivity$View$CustomHttpHeadersView view) {
        view.saveButton.setEnabled(true);
    }

    static void clearHeaders(DevIdentityActivity$View$CustomHttpHeadersView view) {
        // Clearing storage before refreshContent lets the reload see no headers, which empties the
        // box and disables both buttons.
        DevMode.clearCustomHttpHeaders(view.getContext());
        view.parentView.activity.logger.showInfo("Custom HTTP headers have been cleared.");
        view.refreshContent();
        view.valueInput.setTextColor(Color.BLACK);
    }

    // Saves the entered headers, or clears them when the input is blank.
    static void saveHeaders(DevIdentityActivity$View$CustomHttpHeadersView view) {
        String text = view.valueInput.getText().toString();
        // A box holding only whitespace counts as blank and clears the stored headers instead of
        // saving them.
        if (text != null && text.trim().length() > 0) {
            try {
                DevMode.setCustomHttpHeaders(text, view.getContext());
                view.parentView.activity.logger.showInfo("Custom HTTP headers have been saved.");
                view.valueInput.setTextColor(Color.BLACK);
                view.clearButton.setEnabled(true);
                view.saveButton.setEnabled(false);
                return;
            } catch (IllegalArgumentException e) {
                view.parentView.activity.logger.showInfo("Error: " + e.getMessage());
                view.valueInput.setTextColor(Color.RED);
                view.clearButton.setEnabled(true);
                // After a rejected save the text stays in the box and turns red, and Save stays on
                // so another attempt can be made.
                view.saveButton.setEnabled(true);
                return;
            }
        }
        DevMode.clearCustomHttpHeaders(view.getContext());
        view.parentView.activity.logger.showInfo("Custom HTTP headers have been cleared.");
        view.valueInput.setTextColor(Color.BLACK);
        view.clearButton.setEnabled(false);
        view.saveButton.setEnabled(false);
    }

    /**
     * addTextChangedListener adds rather than replaces, so calling this twice would register a
     * second watcher.
     */
    public final void bindListeners() {
        valueInput.addTextChangedListener(new HttpHeadersTextWatcher(this));
        clearButton.setOnClickListener(new HttpHeadersAddListener(this));
        saveButton.setOnClickListener(new HttpHeadersRemoveListener(this));
    }
}

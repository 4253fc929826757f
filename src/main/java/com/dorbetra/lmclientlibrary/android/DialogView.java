/*
 * Builds a dialog body in code: a vertical layout with a message text above a row of yes, no and
 * cancel buttons that share the row width. Labels come from translations. The static
 * DialogActivity.controller, read only in the constructor, can relabel the yes button and decides
 * which buttons are shown. Callers fill in the message through getMessageView.
 */
package com.dorbetra.lmclientlibrary.android;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.Translations;

final class DialogView extends LinearLayout {
    final DialogActivity activity;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;
    private Button cancelButton;

    public DialogView(DialogActivity activity) {
        super(activity);

        this.activity = activity;
        
        messageView = new TextView(activity);
        yesButton = new Button(activity);
        noButton = new Button(activity);
        cancelButton = new Button(activity);
        
        setPadding(10, 10, 10, 10);
        setOrientation(VERTICAL);

        messageView.setTextSize(18);
        messageView.setPadding(0, 0, 0, 10);
        addView(messageView);
        
        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        buttonLayout.setOrientation(HORIZONTAL);
        
        // One LayoutParams instance with weight 1 is shared by all three buttons, so the visible
        // buttons split the row evenly, and a GONE button takes no share.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        
        buttonLayout.addView(yesButton);
        yesButton.setLayoutParams(layoutParams);
        
        buttonLayout.addView(noButton);
        noButton.setLayoutParams(layoutParams);
        
        buttonLayout.addView(cancelButton);
        cancelButton.setLayoutParams(layoutParams);

        addView(buttonLayout);

        yesButton.setText(Translations.translate(activity, "common_yes|Yes"));
        noButton.setText(Translations.translate(activity, "common_no|No"));
        cancelButton.setText(Translations.translate(activity, "common_cancel|Cancel"));

        // A non-empty controller value replaces the translated yes label.
        if (DialogActivity.controller != null) {
            if (DialogActivity.controller.getValue() != null && DialogActivity.controller.getValue().length() > 0) {
                yesButton.setText(DialogActivity.controller.getValue());
            }
        }

        yesButton.setOnClickListener(new DialogButtonListener(this));
        noButton.setOnClickListener(new DialogPrimaryClickListener(this));
        cancelButton.setOnClickListener(new DialogSecondaryClickListener(this));

        // With no controller, the yes button stays visible while the no and cancel buttons are
        // hidden; with a controller, each button depends on its own check.
        if (DialogActivity.controller != null) {
            if (!DialogActivity.controller.hasHandler()) {
                yesButton.setVisibility(View.GONE);
            }
        }

        if (DialogActivity.controller == null || !DialogActivity.controller.hasSecondaryHandler()) {
            noButton.setVisibility(View.GONE);
        }

        if (DialogActivity.controller == null || !DialogActivity.controller.isActive()) {
            cancelButton.setVisibility(View.GONE);
        }

    }
    
    public final TextView getMessageView() {
        return messageView;
    }
}

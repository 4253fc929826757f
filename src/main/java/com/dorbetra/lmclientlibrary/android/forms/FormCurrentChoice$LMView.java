/*
 * Builds in code a vertical, clickable and focusable layout that shows a choice's label in large
 * dim green above its value in bold. A null value hides the value view and adds 20 pixels of
 * bottom padding under the label, on top of the 10 pixels the layout itself carries.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FormCurrentChoice$LMView extends LinearLayout {
	private final TextView valueView, labelView;
	private FormCurrentChoice choice;

	public FormCurrentChoice$LMView(final FormCurrentChoice choice, final Context context) {
		super(context);
		this.choice = choice;
		labelView = new TextView(context);
		valueView = new TextView(context);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 0, 0, 10);
		addView(labelView);
		labelView.setTextSize(18);
		labelView.setTextColor(FormCurrentChoice.DIM_GREEN);
		addView(valueView);
		valueView.setTypeface(Typeface.DEFAULT_BOLD);
		if (this.choice.value == null) {
			valueView.setVisibility(View.GONE);
			labelView.setPadding(0, 0, 0, 20);
		}
		labelView.setText(this.choice.label);
		valueView.setText(this.choice.value);
	}
}

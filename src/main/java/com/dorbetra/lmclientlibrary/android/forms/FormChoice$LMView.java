/*
 * Builds a choice's view in code as a vertical, clickable, focusable and long-clickable layout,
 * with a green title above a bold description. The title reads label, or "label (detail)" when
 * detail is non-empty. A null description hides the description view and pads the title by 20
 * pixels at the bottom. Focus, click, long-click and touch listeners each receive this view.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FormChoice$LMView extends LinearLayout {
	private final TextView descriptionView;
	final TextView titleView;
	final FormChoice choice;

	public FormChoice$LMView(final FormChoice choice, final Context context) {
		super(context);
		this.choice = choice;
		titleView = new TextView(context);
		descriptionView = new TextView(context);
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		addView(titleView);
		// Plain setTextSize uses scale-independent pixels.
		titleView.setTextSize(18);
		titleView.setTextColor(FormChoice.SEMI_GREEN);
		addView(descriptionView);
		descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
		if (this.choice.description == null) {
			descriptionView.setVisibility(View.GONE);
			titleView.setPadding(0, 0, 0, 20);
		}
		final StringBuilder builder = new StringBuilder(this.choice.label);
		
		if (this.choice.detail != null && this.choice.detail.length() > 0) {
			builder.append(" (").append(this.choice.detail).append(")");
		}
		titleView.setText(builder.toString());
		descriptionView.setText(this.choice.description);
		setOnFocusChangeListener(new FormChoiceViewFocusListener(this));
		setOnClickListener(new FormChoiceViewClickListener(this));
		setOnLongClickListener(new FormChoiceViewLongClickListener(this));
		setOnTouchListener(new FormChoiceViewTouchListener(this));
	}
}

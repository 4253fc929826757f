/*
 * A labelled checkbox that submits checkedValue when checked and uncheckedValue otherwise.
 * createCheckBox remembers the widget it builds. saveState copies that widget's state into the
 * checked field, which getFormValue and the parcel read. clear only unchecks the widget, so the
 * field changes at the next saveState.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import unnamed.CheckBoxCreator;
import unnamed.ViewFactory;

/**
 * FormCheckBox represents a clickable checkbox with a text label.
 */
public class FormCheckBox extends FormValueElement implements ViewFactory {
	public static final Parcelable.Creator<FormCheckBox> CREATOR = new CheckBoxCreator();
	private final String checkedValue, uncheckedValue, label;
	final String name;
	private boolean checked;
	private CheckBox checkBox;

	public FormCheckBox(final String elementId,
						final String label,
						final String checkedValue,
						final String uncheckedValue,
						final Boolean checked,
						final String name) {
		super(elementId);
		this.label = label;
		// A null or empty checkedValue becomes "1". uncheckedValue may stay null, and that null is
		// then the form value when the box is unchecked.
		this.checkedValue = checkedValue == null || checkedValue.length() <= 0 ? "1" : checkedValue;
		this.uncheckedValue = uncheckedValue;
		// A null Boolean counts as unchecked.
		this.checked = checked != null ? checked : false;
		this.name = name;

		if (this.label == null || this.label.length() <= 0) {
			throw new IllegalArgumentException("Label can't be null or empty");
		}
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormCheckBoxView(this, context);
	}

	@Override
	public final View createFormView(final Context context) {
		return createTextView(context);
	}

	public final TextView createTextView(final Context context) {
		final TextView rval = new TextView(context);

		rval.setText(this.label);
		return rval;
	}

	@Override
	protected final String getFormValue() {
		return this.checked ? this.checkedValue : this.uncheckedValue;
	}

	@Override
	public final View createPreviewView(final Context context) {
		return createCheckBox(context);
	}

	@Override
	protected final FormElement clear() {
		if (this.checkBox != null) {
			this.checkBox.setChecked(false);
		}
		return this;
	}

	public final CheckBox createCheckBox(final Context context) {
		final CheckBox cb = new CheckBox(context);

		cb.setChecked(this.checked);
		// Only the most recently created widget is kept; earlier ones no longer affect saveState
		// or clear.
		this.checkBox = cb;
		return cb;
	}

	@Override
	protected final FormValueElement saveState() {
		// With no widget created yet, checked becomes false.
		this.checked = this.checkBox != null && this.checkBox.isChecked();
		return this;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// The superclass label comes before this.label, and checked is written as 1 or 0; the
		// creator must read in this order.
		out.writeString(getLabel());
		out.writeString(this.label);
		out.writeString(this.checkedValue);
		out.writeString(this.uncheckedValue);
		out.writeInt(this.checked ? 1 : 0);
		out.writeString(this.name);
	}
}

/*
 * A read-only element that pairs a required label with an optional value and is drawn by
 * FormCurrentChoice$LMView. It adds no submit values and resolves to itself.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Map;

import unnamed.CurrentChoiceCreator;

/**
 * Displays a label together with its current value.
 */
public class FormCurrentChoice extends FormElement {
	public static final Parcelable.Creator<FormCurrentChoice> CREATOR = new CurrentChoiceCreator();
	/**
	 * Same color as FormChoice.SEMI_GREEN: alpha 200, green 200.
	 */
	static final int DIM_GREEN = Color.argb(200, 0, 200, 0);
	final String value, label;

	public FormCurrentChoice(final String label, final String value) {
		super();
		this.label = label;
		this.value = value;

		if (this.label == null || this.label.length() <= 0) {
			throw new IllegalArgumentException("Label can't be null or empty");
		}
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormCurrentChoice$LMView(this, context);
	}

	@Override
	public final FormElement resolve() {
		return this;
	}

	@Override
	public final FormElement addValues(final Map fParams) {
		return this;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Writes the label, then the value; the creator must read them in this order.
		out.writeString(this.label);
		out.writeString(this.value);
	}
}

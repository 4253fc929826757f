package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.List;
import java.util.Map;

import unnamed.FormSelectCreator;

/**
 * A drop-down list of options. The value of the selected option is submitted under the name.
 */
public class FormSelect extends FormGroup {
	public static final Parcelable.Creator<FormSelect> CREATOR = new FormSelectCreator();
	private final String name;
	private FormOption selected;
	private FormSelectSpinner spinner;

	public FormSelect(final String name) {
		super();
		this.name = name;
	}

	public final List<FormOption> getItems() {
		return (List<FormOption>) getChildren();
	}

	/**
	 * The last created spinner is the one resolve reads.
	 */
	@Override
	public final View createElementView(final Context context) {
		this.spinner = new FormSelectSpinner(this, context);
		return this.spinner;
	}

	@Override
	public final FormElement resolve() {
		if (this.spinner != null) {
			this.selected = (FormOption) this.spinner.getSelectedItem();
		}
		return this;
	}

	/**
	 * Nothing is added until an option has been selected.
	 */
	@Override
	public final FormGroup putValues(final Map fParams) {
		if (this.selected != null) {
			fParams.put(this.name, this.selected.value);
		}
		return this;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Written as name, count, then options; the creator reads the same order.
		final List options = getChildren();

		out.writeString(this.name);
		out.writeInt(options.size());
		for (FormOption o : (List<FormOption>) options) {
			out.writeParcelable(o, flags);
		}
	}
}

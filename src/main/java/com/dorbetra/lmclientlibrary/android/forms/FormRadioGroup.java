package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.List;
import java.util.Map;

import unnamed.RadioGroupCreator;

/**
 * A group of radio buttons. The value of the selected button is submitted under the name.
 */
public class FormRadioGroup extends FormGroup {
	public static final Parcelable.Creator<FormRadioGroup> CREATOR = new RadioGroupCreator();
	private final String name;

	public FormRadioGroup(final String name) {
		super();
		this.name = name;
	}

	public final List<FormRadioButton> getItems() {
		return (List<FormRadioButton>) getChildren();
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormRadioGroupView(this, context);
	}

	/**
	 * Nothing is added when no button is selected.
	 */
	@Override
	public final FormGroup putValues(final Map fParams) {
		for (FormRadioButton b : getItems()) {
			if (b.isSelected()) {
				fParams.put(this.name, b.getValue());
			}
		}
		return this;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Written as name, count, then buttons; the creator reads the same order.
		final List buttons = getChildren();

		out.writeString(this.name);
		out.writeInt(buttons.size());
		for (FormRadioButton b : (List<FormRadioButton>) buttons) {
			out.writeParcelable(b, flags);
		}
	}
}

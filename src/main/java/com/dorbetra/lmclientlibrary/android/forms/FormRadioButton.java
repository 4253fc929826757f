package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RadioButton;

import java.util.Map;

import unnamed.RadioButtonCreator;

/**
 * One button of a radio group: the value submitted when it is selected and the label shown. The
 * text side "left" puts the label before the button; any other value puts it after.
 */
public class FormRadioButton extends FormElement {
	public static final Parcelable.Creator<FormRadioButton> CREATOR = new RadioButtonCreator();
	private final String value, label, textSide;
	private boolean selected;
	private RadioButton radioButton;

	public FormRadioButton(final String value, final String label, final boolean selected, final String textSide) {
		super();
		this.value = value;
		this.label = label;
		this.selected = selected;
		this.textSide = textSide;
	}

	/**
	 * The last created button is the one resolve reads.
	 */
	@Override
	public final View createElementView(final Context context) {
		final RadioButton rb = new RadioButton(context);

		rb.setText(this.label);
		if ("left".equalsIgnoreCase(this.textSide)) {
			rb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		this.radioButton = rb;
		return rb;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public final FormElement resolve() {
		if (this.radioButton != null) {
			this.selected = this.radioButton.isChecked();
		}
		return this;
	}

	@Override
	public final FormElement addValues(final Map fParams) {
		return this;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// The write order must match the order the creator reads back.
		out.writeString(this.value);
		out.writeString(this.label);
		out.writeInt(this.selected ? 1 : 0);
		out.writeString(this.textSide);
	}
}

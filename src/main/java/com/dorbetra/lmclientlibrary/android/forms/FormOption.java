package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import unnamed.ClientManagers;

/**
 * One option of a select: the value submitted, an optional icon (a drawable name) and the text
 * shown.
 */
public class FormOption extends FormElement {
	public static final Parcelable.Creator<FormOption> CREATOR = new Parcelable.Creator<FormOption>() {
		@Override
		public FormOption createFromParcel(final Parcel in) {
			// Read in the order writeToParcel writes.
			return new FormOption(in.readString(), in.readString(), in.readString());
		}

		@Override
		public FormOption[] newArray(final int size) {
			return new FormOption[size];
		}
	};
	final String value;
	private final String icon, text;

	public FormOption(final String value, final String icon, final String text) {
		super();
		this.value = value;
		this.icon = icon;
		this.text = text;
	}

	/**
	 * The icon is shown left of the text when a drawable of that name exists.
	 */
	@Override
	public final View createElementView(final Context context) {
		final ClientManagers resources = Form.getResources();
		final TextView rval = new TextView(context);

		rval.setText(this.text);
		if (this.icon != null && resources != null) {
			final Integer iconId = resources.lookupResourceId("drawable", this.icon);

			if (iconId != null) {
				rval.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
			}
		}
		return rval;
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
		out.writeString(this.value);
		out.writeString(this.icon);
		out.writeString(this.text);
	}
}

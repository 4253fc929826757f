package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Map;

/**
 * Read-only text. The type is "plain", "html" or "error"; the align is "left", "center" or
 * "right".
 */
public class FormText extends FormElement {
	public static final Parcelable.Creator<FormText> CREATOR = new Parcelable.Creator<FormText>() {
		@Override
		public FormText createFromParcel(final Parcel in) {
			// Read in the order writeToParcel writes.
			return new FormText(in.readString(), in.readString(), in.readString());
		}

		@Override
		public FormText[] newArray(final int size) {
			return new FormText[size];
		}
	};
	final String type, align, text;

	public FormText(final String type, final String align, final String text) {
		super();
		this.type = type;
		this.align = align;
		this.text = text;
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormTextView(this, context);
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
		out.writeString(this.type);
		out.writeString(this.align);
		out.writeString(this.text);
	}
}

package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Map;

/**
 * A separator line. Width and height are kept as the raw attribute strings; FormSeparatorView
 * reads them. The visibility "hidden" makes the separator not visible.
 */
public class FormSeparator extends FormElement {
	public static final Parcelable.Creator<FormSeparator> CREATOR = new Parcelable.Creator<FormSeparator>() {
		@Override
		public FormSeparator createFromParcel(final Parcel in) {
			// Read in the order writeToParcel writes.
			return new FormSeparator(in.readString(), in.readString(), in.readString());
		}

		@Override
		public FormSeparator[] newArray(final int size) {
			return new FormSeparator[size];
		}
	};
	final String width, height;
	private final String visibility;

	public FormSeparator(final String width, final String height, final String visibility) {
		super();
		this.width = width;
		this.height = height;
		this.visibility = visibility;
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormSeparatorView(this, context);
	}

	@Override
	public final boolean isVisible() {
		return !"hidden".equalsIgnoreCase(this.visibility);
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
		out.writeString(this.width);
		out.writeString(this.height);
		out.writeString(this.visibility);
	}
}

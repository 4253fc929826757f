package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Map;

/**
 * A link that opens its URL in the browser. It shows the label, or the URL when there is no
 * label.
 */
public class FormWebLink extends FormElement {
	public static final Parcelable.Creator<FormWebLink> CREATOR = new Parcelable.Creator<FormWebLink>() {
		@Override
		public FormWebLink createFromParcel(final Parcel in) {
			// Read in the order writeToParcel writes.
			return new FormWebLink(in.readString(), in.readString(), in.readString());
		}

		@Override
		public FormWebLink[] newArray(final int size) {
			return new FormWebLink[size];
		}
	};
	final String url, label, align;

	public FormWebLink(final String url, final String label, final String align) {
		super();
		this.url = url;
		this.label = label;
		this.align = align;
	}

	/**
	 * True when the link has a non-empty label.
	 */
	static boolean shouldShowLabel(final FormWebLink link) {
		return link.label != null && link.label.length() > 0;
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormWebLinkView(this, context);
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
		out.writeString(this.url);
		out.writeString(this.label);
		out.writeString(this.align);
	}
}

package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.List;

import unnamed.FormFieldGroupCreator;

/**
 * A group of fields laid out as a table.
 */
public class FormFieldGroup extends FormGroup {
	public static final Parcelable.Creator<FormFieldGroup> CREATOR = new FormFieldGroupCreator();

	public FormFieldGroup() {
		super();
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormFieldGroupView(this, context);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Written as count, then elements; the creator reads the same order.
		final List elements = getChildren();

		out.writeInt(elements.size());
		for (FormElement e : (List<FormElement>) elements) {
			out.writeParcelable(e, flags);
		}
	}
}

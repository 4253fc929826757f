package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.List;

import unnamed.FormDefinitionListCreator;

/**
 * A table of definitions.
 */
public class FormDefinitionList extends FormGroup {
	public static final Parcelable.Creator<FormDefinitionList> CREATOR = new FormDefinitionListCreator();

	public FormDefinitionList() {
		super();
	}

	public final List<FormDefinition> getItems() {
		return (List<FormDefinition>) getChildren();
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormDefinitionListView(this, context);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Written as count, then definitions; the creator reads the same order.
		final List definitions = getChildren();

		out.writeInt(definitions.size());
		for (FormDefinition d : (List<FormDefinition>) definitions) {
			out.writeParcelable(d, flags);
		}
	}
}

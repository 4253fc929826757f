package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Map;

import unnamed.FormDefinitionCreator;

/**
 * A term and its value, shown as one row of a definition list.
 */
public class FormDefinition extends FormElement {
	public static final Parcelable.Creator<FormDefinition> CREATOR = new FormDefinitionCreator();
	private final String term, value;

	public FormDefinition(final String term, final String value) {
		super();
		this.term = term;
		this.value = value;
	}

	@Override
	public final View createElementView(final Context context) {
		final TableRow row = new TableRow(context);
		final TextView termView = new TextView(context);
		final TextView valueView = new TextView(context);

		termView.setText(this.term);
		termView.setPadding(0, 0, 5, 0);
		valueView.setText(this.value);
		row.addView(termView);
		row.addView(valueView);
		return row;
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
		// The write order must match the order the creator reads back.
		out.writeString(this.term);
		out.writeString(this.value);
	}
}

package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A date input. The type "month" takes a month and a year and gives "YYYY-MM"; any other type
 * takes a day, a month and a year and gives "YYYY-MM-DD".
 */
public class FormDateField extends FormValueElement {
	public static final Parcelable.Creator<FormDateField> CREATOR = new Parcelable.Creator<FormDateField>() {
		@Override
		public FormDateField createFromParcel(final Parcel in) {
			// Read in the order writeToParcel writes.
			return new FormDateField(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readInt() == 1);
		}

		@Override
		public FormDateField[] newArray(final int size) {
			return new FormDateField[size];
		}
	};
	private final String label, type;
	private final boolean hasErrors;
	String value;
	private DropdownView control;

	public FormDateField(final String name,
						 final String label,
						 final String type,
						 final String value,
						 final boolean hasErrors) {
		super(name);
		this.label = label;
		this.type = type;
		this.value = value;
		this.hasErrors = hasErrors;
	}

	/**
	 * The last created control is the one clear and saveState act on. A field with errors gets a
	 * light red background.
	 */
	@Override
	public final View createElementView(final Context context) {
		final DropdownView dv;

		if ("month".equalsIgnoreCase(this.type)) {
			dv = new FormDateFieldCalendarView(this, context);
		} else {
			dv = new FormDateFieldDropdown(this, context);
		}
		if (this.hasErrors) {
			dv.setBackgroundColor(Form.LIGHT_RED);
		}
		this.control = dv;
		return new FormDateFieldView(this, context, dv);
	}

	public final TextView createLabelView(final Context context) {
		final TextView rval = new TextView(context);

		rval.setText(this.label);
		return rval;
	}

	@Override
	protected final String getFormValue() {
		return this.value;
	}

	@Override
	protected final FormElement clear() {
		if (this.control != null) {
			this.control.clear();
		}
		return this;
	}

	@Override
	protected final FormValueElement saveState() {
		if (this.control != null) {
			this.value = this.control.getValue();
		}
		return this;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(getLabel());
		out.writeString(this.label);
		out.writeString(this.type);
		out.writeString(this.value);
		out.writeInt(this.hasErrors ? 1 : 0);
	}

	/**
	 * A row of spinners that together give the date value.
	 */
	static abstract class DropdownView extends LinearLayout {
		DropdownView(final FormDateField field, final Context context) {
			super(context);
			this.setOrientation(HORIZONTAL);
		}

		/**
		 * The months "01" to "12", January first.
		 */
		final StringSpinner createMonthSpinner(final Context context) {
			final List<String> months = new ArrayList<String>();

			for (int i = 1; i <= 12; i++) {
				months.add(i >= 10 ? Integer.toString(i) : "0" + i);
			}
			return new StringSpinner(context, months);
		}

		/**
		 * The years from 20 before to 20 after the current one; the current year is selected.
		 */
		final StringSpinner createYearSpinner(final Context context) {
			final int year = Calendar.getInstance().get(Calendar.YEAR);
			final List<String> years = new ArrayList<String>();

			for (int i = year - 20; i <= year + 20; i++) {
				years.add(Integer.toString(i));
			}
			final StringSpinner rval = new StringSpinner(context, years);

			rval.setValue(Integer.toString(year));
			return rval;
		}

		/**
		 * The date the spinners show.
		 */
		public abstract String getValue();

		public abstract void clear();

		/**
		 * A spinner over a list of strings.
		 */
		final class StringSpinner extends Spinner {
			private final List items;

			StringSpinner(final Context context, final List items) {
				super(context);
				this.items = items;
				this.setAdapter(new StringListAdapter(DropdownView.this, items));
			}

			/**
			 * Selects the item equal to value; a value not in the list changes nothing.
			 */
			final void setValue(final String value) {
				final int index = this.items.indexOf(value);

				if (index >= 0) {
					this.setSelection(index);
				}
			}
		}
	}
}

package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ValueProvider;
import unnamed.ViewFactory;

/**
 * A text input with an optional label and an optional help text. The type "password" hides the
 * input, "number" takes digits only and "alphanumeric" takes ASCII letters and digits only.
 */
public class FormTextField extends FormValueElement implements ViewFactory, ValueProvider {
	public static final Parcelable.Creator<FormTextField> CREATOR = new Parcelable.Creator<FormTextField>() {
		@Override
		public FormTextField createFromParcel(final Parcel in) {
			// Read in the order writeToParcel writes.
			return new FormTextField(in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readInt() == 1, in.readString());
		}

		@Override
		public FormTextField[] newArray(final int size) {
			return new FormTextField[size];
		}
	};
	final String label, helpText;
	private final String type, hint;
	private final boolean hasErrors;
	private String value;
	private EditText input;

	public FormTextField(final String name,
						 final String label,
						 final String type,
						 final String hint,
						 final String value,
						 final boolean hasErrors,
						 final String helpText) {
		super(name);
		this.label = label;
		this.type = type;
		this.hint = hint;
		this.value = value;
		this.hasErrors = hasErrors;
		this.helpText = helpText;
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormTextFieldView(this, context);
	}

	/**
	 * The label view, or null when the label is empty.
	 */
	@Override
	public final View createFormView(final Context context) {
		if (this.label == null || this.label.length() <= 0) {
			return null;
		}
		final TextView rval = new TextView(context);

		rval.setText(this.label);
		return rval;
	}

	@Override
	public final View createPreviewView(final Context context) {
		return createInputView(context);
	}

	/**
	 * The last created input is the one clear and saveState act on. A field with errors gets a
	 * light red background.
	 */
	public final EditText createInputView(final Context context) {
		final EditText et = new EditText(context);

		et.setHint(this.hint);
		et.setText(this.value);
		if ("password".equalsIgnoreCase(this.type)) {
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if ("number".equalsIgnoreCase(this.type)) {
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("alphanumeric".equalsIgnoreCase(this.type)) {
			et.setFilters(new InputFilter[] { new FormTextFieldInputFilter(this) });
		}
		if (this.hasErrors) {
			et.setBackgroundColor(Form.LIGHT_RED);
		}
		this.input = et;
		return et;
	}

	@Override
	protected final String getFormValue() {
		return this.value;
	}

	@Override
	protected final FormElement clear() {
		if (this.input != null) {
			this.input.setText("");
		}
		return this;
	}

	@Override
	protected final FormValueElement saveState() {
		if (this.input != null) {
			this.value = this.input.getText().toString();
		}
		return this;
	}

	/**
	 * The help text; null when the field has none.
	 */
	@Override
	public final String getValue() {
		return this.helpText;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(getLabel());
		out.writeString(this.label);
		out.writeString(this.type);
		out.writeString(this.hint);
		out.writeString(this.value);
		out.writeInt(this.hasErrors ? 1 : 0);
		out.writeString(this.helpText);
	}
}

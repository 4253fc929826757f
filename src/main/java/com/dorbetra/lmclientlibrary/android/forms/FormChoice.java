/*
 * A selectable choice shown as text, with a required id and label and an optional detail and
 * description. createElementView prefers the form_choice layout and fills its label, detail and
 * description views. It falls back to the code-built FormChoice$LMView when the layout id is
 * missing or inflation yields nothing. notifyChanged passes this choice to its observers;
 * FormChoiceList.update records such a choice when it is one of its children. Choices add no
 * submit values themselves.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import unnamed.ChoiceCreator;
import unnamed.ClientManagers;

/**
 * FormChoice represents a choice. It is displayed as a text label.
 */
public class FormChoice extends FormElement {
	public static final Parcelable.Creator<FormChoice> CREATOR = new ChoiceCreator();
	/**
	 * Alpha 200 of 255 makes SEMI_GREEN partly transparent, while GREEN is fully opaque.
	 */
	static final int SEMI_GREEN = Color.argb(200, 0, 200, 0), GREEN = Color.argb(255, 0, 255, 0);
	final String detail, description, label;
	private final String id;
	
	public FormChoice(final String id, final String label, final String detail, final String description) {
		this.id = id;
		this.label = label;
		this.description = description;
		this.detail = detail;

		if (this.id == null || this.id.length() <= 0) {
			throw new IllegalArgumentException("Id can't be null or empty");
		}

		if (this.label == null || this.label.length() <= 0) {
			throw new IllegalArgumentException("Label can't be null or empty");
		}
	}

	private View inflateView(final Context context, final int id) {
		final ClientManagers resources = Form.getResources();
		Integer id_;

		// Every failure inside this block is caught and becomes a null return, which
		// createElementView replaces with the code-built view.
		try {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View rval = (View) inflater.inflate(id, null);
			
			View labelView = null;
			id_ = resources.lookupResourceId("id", "form_choice_label");
			if (id_ != null) {
				labelView = rval.findViewById(id_);			
				if (labelView instanceof TextView) {
					// Example: label "Basic" with detail "30 days" shows "Basic (30 days)"; a null
					// or empty detail leaves just "Basic".
					final StringBuilder builder = new StringBuilder(this.label);
					
					if (this.detail != null && this.detail.length() > 0) {
						builder.append(" (").append(this.detail).append(")");
					}
					((TextView) labelView).setText(builder.toString());
					labelView.setFocusable(true);
					labelView.setFocusableInTouchMode(true);
				}
			}		
			id_ = resources.lookupResourceId("id", "form_choice_detail");
			if (id_ != null) {
				final View detailView = rval.findViewById(id_);			
				if (detailView instanceof TextView) {
					((TextView) detailView).setText(this.detail);
				}
			}
			View descriptionView = null;
			id_ = resources.lookupResourceId("id", "form_choice_description");
			if (id_ != null) {
				descriptionView = rval.findViewById(id_);			
				if (descriptionView instanceof TextView) {
					((TextView) descriptionView).setText(this.description);
				}				
			}
			// A null description hides the description view and adds 20 pixels of bottom padding
			// to the label view.
			if (this.description == null) {
				if (descriptionView != null) descriptionView.setVisibility(View.GONE);
				labelView.setPadding(0, 0, 0, 20);
			}
			rval.setClickable(true);
			rval.setLongClickable(true);
			rval.setFocusable(true);
			rval.setFocusableInTouchMode(true);
			// The focus listener also receives the label view, which stays null when the
			// form_choice_label id is missing.
			rval.setOnFocusChangeListener(new FormChoiceFocusListener(this, labelView));
			rval.setOnClickListener(new FormChoiceClickListener(this));
			rval.setOnLongClickListener(new FormChoiceLongClickListener(this));
			rval.setOnTouchListener(new FormChoiceTouchListener(this));
			return rval;
		} catch (final Exception e) {
			// Any inflation failure yields no view
		}
		return null;
	}

	@Override
	public final View createElementView(final Context context) {
		final ClientManagers resources = Form.getResources();
		// The code-built view is used when the "form_choice" layout id is missing or the layout
		// can't be inflated.
		final Integer layoutId = resources.lookupResourceId("layout", "form_choice");
		View rval;

		if (layoutId != null) {
			try {
				rval = inflateView(context, layoutId);
			} catch (final Exception e) {
				rval = new FormChoice$LMView(this, context);
			}
		} else {
			rval = new FormChoice$LMView(this, context);
		}
		// inflateView catches its own exceptions and returns null, so this check, not the catch
		// above, handles most inflation failures.
		if (rval == null) {
			rval = new FormChoice$LMView(this, context);
		}
		return rval;
	}

	public final String getId() {
		return this.id;
	}

	@Override
	public final FormElement resolve() {
		return this;
	}

	@Override
	public final FormElement addValues(final Map fParams) {
		return this;
	}

	/**
	 * setChanged must come first, otherwise Observable.notifyObservers sends nothing.
	 */
	public final void notifyChanged() {
		this.setChanged();
		this.notifyObservers(this);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Writes id, label, detail, then description; the creator must read them in this order.
		out.writeString(this.id);
		out.writeString(this.label);
		out.writeString(this.detail);
		out.writeString(this.description);
	}
}

/*
 * Models a labelled button that builds its own view, inflated from the app's layout resources
 * looked up by name, or a FormButtonView when the layout id is missing or inflation throws. The
 * layout name depends on placement and style: form_button_bottom for bottom buttons,
 * form_button_link for link or text styles, and form_button otherwise. execute runs the optional
 * action list with Form's static resources and client, then passes this button to its observers,
 * which is how Form.update receives its command. The button itself adds no submit values.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import java.util.Map;

import unnamed.ButtonCreator;
import unnamed.ClientManagers;
import unnamed.Labelled;
import unnamed.ViewWrapper;

/**
 * A clickable button that performs an action
 */
public class FormButton extends FormNamedElement implements Labelled {
	public static final Parcelable.Creator<FormButton> CREATOR = new ButtonCreator();
	private static final String TAG = FormButton.class.getName();
	/**
	 * When true, the inflated label button requests focus and becomes focusable even in touch
	 * mode.
	 */
	final boolean autoFocus;
	final String label, extra;
	private final ActionList actions;
	private final String action, command, style;

	public FormButton(final String name,
					  final String label,
					  final String command,
					  final String action,
					  final String style,
					  final String extra,
					  final boolean autoFocus,
					  final ActionList actions) {
		super(name, false);
		this.label = label;
		this.command = command;
		this.action = action;
		this.style = style;
		this.extra = extra;
		this.autoFocus = autoFocus;
		this.actions = actions;

		if (this.label == null || this.label.length() <= 0) {
			throw new IllegalArgumentException("Label can't be null or empty");
		}
	}

	/**
	 * Inflates with attachToRoot false, so the parent only supplies layout params and the caller
	 * adds the view. Text, click listener and focus are applied only when the form_button_label id
	 * exists and resolves to a Button; otherwise the layout is returned unconfigured.
	 */
	private View inflateView(final Context context, final int id, final ViewGroup parent) {
		final ClientManagers resources = Form.getResources();
		final LayoutInflater inflater = LayoutInflater.from(context);
		View rval;

		rval = (View) inflater.inflate(id, parent, false);
		final Integer labelId = resources.lookupResourceId("id", "form_button_label");
		if (labelId != null) {
			final View labelView = rval.findViewById(labelId);

			if (labelView instanceof Button) {
				((Button) labelView).setText(this.label);
				labelView.setOnClickListener(new FormButtonClickListener(this));
				if (this.autoFocus) {
					labelView.setFocusableInTouchMode(true);
					labelView.requestFocus();
				}
			}
		}		
		return rval;
	}	

	private View createView(final Context context, final boolean bottom) {
		final ClientManagers resources = Form.getResources();
		// Placement takes priority over style: a bottom button with style "link" still uses
		// form_button_bottom.
		final Integer layoutId = resources.lookupResourceId("layout", bottom ? "form_button_bottom" : isLink() ? "form_button_link" : "form_button");
		View rval;

		if (layoutId != null) {
			try {
				// With a null parent, the view is inflated without parent layout params.
				rval = inflateView(context, layoutId, null);
			} catch (final Exception e) {
				rval = new FormButtonView(this, context);
			}
		} else {
			rval = new FormButtonView(this, context);
		}
		return rval;
	}

	private ViewWrapper createWrapped(final Context context, final boolean bottom, final ViewGroup parent) {
		final ClientManagers resources = Form.getResources();
		// Uses the same layout choice as createView but inflates against the given parent. Only
		// the inflated view is wrapped with the extra true flag; the fallback views use the
		// one-argument wrapper.
		final Integer layoutId = resources.lookupResourceId("layout", bottom ? "form_button_bottom" : isLink() ? "form_button_link" : "form_button");
		ViewWrapper rval;

		if (layoutId != null) {
			try {
				rval = new ViewWrapper(inflateView(context, layoutId, parent), true);
			} catch (final Exception e) {
				rval = new ViewWrapper(new FormButtonView(this, context));
			}
		} else {
			rval = new ViewWrapper(new FormButtonView(this, context));
		}
		return rval;
	}

	final boolean isLink() {
		// Case-insensitive match on "text" or "link"; a null style is never a link.
		return "text".equalsIgnoreCase(this.style) || "link".equalsIgnoreCase(this.style);
	}

	@Override
	public final View createElementView(final Context context) {
		return createView(context, false);
	}

	@Override
	public final FormElement resolve() {
		return this;
	}

	@Override
	public final FormElement addValues(final Map fParams) {
		return this;
	}

	public final String getCommand() {
		return this.command;
	}

	public final View createBottomView(final Context context) {
		return createView(context, true);
	}

	public final ViewWrapper createWrapper(final Context context, final ViewGroup parent) {
		return createWrapped(context, false, parent);
	}

	public final ViewWrapper createBottomWrapper(final Context context, final ViewGroup parent) {
		return createWrapped(context, true, parent);
	}

	/**
	 * Actions run only when both actions and resources are non-null. An ActionException shows a
	 * fixed error instead of propagating. Observers are notified in every case, and setChanged
	 * must come first or Observable delivers nothing.
	 */
	protected final void execute() {
		final ClientManagers resources = Form.getResources();

		if (this.actions != null && resources != null) {
			try {
				this.actions.perform(Form.getResources(), Form.getClient());
			} catch (final ActionException ae) {
				resources.showError("Couldn't execute actions from the license server");
			}
		}
		this.setChanged();
		this.notifyObservers(this);
	}

	@Override
	public final String getValue() {
		return this.action;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// The superclass label is written before this.label, then the other strings, autoFocus as
		// 1 or 0, and the action list; the creator must read them in this order.
		out.writeString(getLabel());
		out.writeString(this.label);
		out.writeString(this.command);
		out.writeString(this.action);
		out.writeString(this.style);
		out.writeString(this.extra);
		out.writeInt(this.autoFocus ? 1 : 0);
		out.writeParcelable(this.actions, flags);
	}
}

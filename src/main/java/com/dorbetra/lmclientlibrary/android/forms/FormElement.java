package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import java.util.Map;
import java.util.Observable;

/**
 * Base of every form element. Elements are observable, so a press or a selection reaches the
 * form (or the group) that observes them, and parcelable, so a form can be put into an Intent.
 */
public abstract class FormElement extends Observable implements Parcelable {

	public FormElement() {
		super();
	}

	/**
	 * Builds the view of this element.
	 */
	public abstract View createElementView(Context context);

	/**
	 * The view is returned as built, without a wrapper, so a radio group still gets RadioButtons
	 * and a table still gets TableRows.
	 */
	public View createView(final Context context) {
		return createElementView(context);
	}

	/**
	 * Reads the current state of the element's views back into the element.
	 */
	public abstract FormElement resolve();

	/**
	 * Puts the element's submit values into fParams.
	 */
	public abstract FormElement addValues(Map fParams);

	/**
	 * Resets the element's input. Elements without input have nothing to clear.
	 */
	protected FormElement clear() {
		return this;
	}

	/**
	 * Called when the form binds its elements, before any view is built.
	 */
	public void prepare() {
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Whether the form shows this element in its content view.
	 */
	public boolean isDisplayable() {
		return true;
	}

	/**
	 * Null unless this element is a group.
	 */
	public FormGroup asGroup() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

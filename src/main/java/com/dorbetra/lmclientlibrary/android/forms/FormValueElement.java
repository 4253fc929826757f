package com.dorbetra.lmclientlibrary.android.forms;

import java.util.Map;

/**
 * A named element that holds an input value. Resolving saves the state of its views, and the
 * saved value is submitted under the element's name.
 */
public abstract class FormValueElement extends FormNamedElement {

	public FormValueElement(final String name) {
		super(name, false);
	}

	/**
	 * The value submitted for this element.
	 */
	protected abstract String getFormValue();

	/**
	 * Reads the current input of the element's views into the element.
	 */
	protected abstract FormValueElement saveState();

	@Override
	public FormElement resolve() {
		return saveState();
	}

	@Override
	public FormElement addValues(final Map fParams) {
		fParams.put(getLabel(), getFormValue());
		return this;
	}
}

package com.dorbetra.lmclientlibrary.android.forms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * An element holding child elements. The group observes each child it holds and passes the
 * child's notification on to its own observers, so a press inside a group reaches the form.
 */
public abstract class FormGroup extends FormElement implements Observer {
	private final List<FormElement> children;

	public FormGroup() {
		super();
		this.children = new ArrayList<FormElement>();
	}

	/**
	 * Children keep the order they are added in.
	 */
	public final FormGroup addElement(final FormElement element) {
		this.children.add(element);
		element.addObserver(this);
		return this;
	}

	public final FormGroup add(final FormElement element) {
		return addElement(element);
	}

	public final List getChildren() {
		return this.children;
	}

	public final List getElements() {
		return this.children;
	}

	@Override
	public FormElement resolve() {
		for (FormElement e : this.children) {
			e.resolve();
		}
		return this;
	}

	@Override
	public FormElement addValues(final Map fParams) {
		return putValues(fParams);
	}

	/**
	 * Puts the values of every child into fParams.
	 */
	public FormGroup putValues(final Map fParams) {
		for (FormElement e : this.children) {
			e.addValues(fParams);
		}
		return this;
	}

	@Override
	protected FormElement clear() {
		for (FormElement e : this.children) {
			e.clear();
		}
		return this;
	}

	@Override
	public void prepare() {
		for (FormElement e : this.children) {
			e.prepare();
		}
	}

	@Override
	public FormGroup asGroup() {
		return this;
	}

	@Override
	public void update(final Observable o, final Object arg) {
		this.setChanged();
		this.notifyObservers(arg);
	}
}

/*
 * A named list of FormChoice children with at most one selected. update records a FormChoice if it
 * is one of the children, runs the optional action list with Form's static resources and client,
 * then passes the list to its own observers. addValues and putValues both submit the selection as
 * name mapped to the choice id. Nothing is added while no choice is selected. As a Labelled, the
 * list reports its name as the label and its label text as the value.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import java.util.List;
import java.util.Map;
import java.util.Observable;

import unnamed.FormChoiceListCreator;
import unnamed.Labelled;

public class FormChoiceList extends FormGroup implements Labelled {
	public static final Parcelable.Creator<FormChoiceList> CREATOR = new FormChoiceListCreator();
	private static final String TAG = FormChoiceList.class.getName();
	private final String name, label;
	private final ActionList actionList;
	/**
	 * Null until update receives one of the children; nothing here clears it again.
	 */
	private FormChoice selectedChoice;

	public FormChoiceList(final String name, final String label, final ActionList actionList) {
		super();
		this.name = name;
		this.label = label;
		this.actionList = actionList;

		if (this.name == null || this.name.length() <= 0) {
			throw new IllegalArgumentException("Name can't be null");
		}
	}

	/**
	 * Example: name "plan" with a selected choice whose id is "p2" puts plan=p2 into the map.
	 */
	private FormChoiceList putSelectedValue(final Map fParams) {
		if (this.selectedChoice != null) {
			fParams.put(this.name, this.selectedChoice.getId());
		}
		return this;
	}

	public final List<FormChoice> getItems() {
		return (List<FormChoice>) getChildren();
	}

	@Override
	public final View createElementView(final Context context) {
		return new FormChoiceListView(this, context);
	}

	@Override
	public final FormElement resolve() {
		return this;
	}

	@Override
	public final FormElement addValues(final Map fParams) {
		return putSelectedValue(fParams);
	}

	@Override
	public final FormGroup asGroup() {
		return this;
	}

	@Override
	public final FormGroup putValues(final Map fParams) {
		return putSelectedValue(fParams);
	}

	@Override
	public final String getLabel() {
		return this.name;
	}

	@Override
	public final String getValue() {
		return this.label;
	}

	@Override
	public void update(final Observable o, final Object arg) {
		FormChoice choice;

		if (arg instanceof FormChoice) {
			choice = (FormChoice) arg;

			// A FormChoice from outside this list is ignored, but the actions below still run and
			// observers are still notified.
			if (getChildren().contains(choice)) {
				this.selectedChoice = choice;
			}
		}
		// Actions run on every update, whatever the argument, and their failures are swallowed.
		if (this.actionList != null) {
			try {
				this.actionList.perform(Form.getResources(), Form.getClient());
			} catch (final ActionException ae) {
				// Failures of the actions are ignored
			}
		}
		this.setChanged();
		this.notifyObservers(this);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Writes name, label, action list, child count, then each choice; the creator must read
		// them in this order.
		out.writeString(this.name);
		out.writeString(this.label);
		out.writeParcelable(this.actionList, flags);
		final List choices = getChildren();
		out.writeInt(choices.size());
		for (FormChoice choice : (List<FormChoice>) choices) {
			out.writeParcelable(choice, flags);
		}
	}
}

/*
 * Holds one form step: a required title, an optional default action and action list, and an
 * ordered list of FormElements whose values it turns into submit parameters. The static resources
 * and client are shared by all forms. They are set through setResources and setClient, and
 * elements read them for resource lookup, translation and running actions, so setResources must
 * run before localize or any view is built. bindElements prepares each element and makes this form
 * its sole observer. update then sends button commands and labelled events on to the FormBinder
 * listener.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.ClientManagers;
import unnamed.FormCreator;
import unnamed.Labelled;
import unnamed.PollingListener;
import unnamed.Translations;

public class Form implements ConversationStep, Observer {
	public static final Parcelable.Creator<Form> CREATOR = new FormCreator();
	protected static final int LIGHT_RED = Color.rgb(255, 128, 128), RED = Color.rgb(255, 0, 0);
	private final String title, defaultAction;
	private final ActionList actionList;
	/**
	 * Package-private. Its order is the order every loop here follows, including submit
	 * collection, bottom buttons and parcel output.
	 */
	final List<FormElement> elements;
	private FormBinder listener;
	/**
	 * Shared by every Form instance; null until setResources is called.
	 */
	private static ClientManagers resources;
	private static PollingListener client;

	public Form(final String title,
				final String defaultAction,
				final ActionList actionList,
				final List elements) {
		this.title = title;
		this.defaultAction = defaultAction;
		this.actionList = actionList;
		this.elements = elements;

		// Only the title and elements are checked, so defaultAction and actionList may be null.
		if (this.title == null || this.title.length() <= 0) {
			throw new IllegalArgumentException("Title can't be null or empty");
		}

		if (this.elements == null) {
			throw new IllegalArgumentException("Elements can't be null");
		}
	}

	public static ClientManagers getResources() {
		return resources;
	}

	/**
	 * Requires setResources to have run; with resources still null this dereference throws
	 * NullPointerException.
	 */
	protected static String localize(String text) {
		final Context context = resources.getAppContext();
		final String rval;

		rval = Translations.translate(context, text);
		return rval;
	}

	public static void setClient(final PollingListener fcb) {
		if (fcb != null) {
			client = fcb;
		} else {
			throw new IllegalArgumentException("Argument cannot be null");
		}
	}

	public static void setResources(final ClientManagers resources) {
		if (resources != null) {
			Form.resources = resources;
		} else {
			throw new IllegalArgumentException("Arguments cannot be null");
		}
	}

	protected static PollingListener getClient() {
		return client;
	}

	/**
	 * Forwards a labelled event to listener.bindField; with no listener set, the event is dropped.
	 */
	private Form notifyListener(final Labelled fi) {
		if (this.listener != null) {
			this.listener.bindField(this, fi);
		}
		return this;
	}

	public final View createView(final Context context) {
		return new FormView(this, context);
	}

	public final Form setListener(final FormBinder listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Each element writes its own entries into one shared HashMap, so when two elements use the
	 * same key, the later one in list order wins.
	 */
	private Map collectElementValues() {
		final Map fParams = new HashMap();

		for (FormElement e : (List<FormElement>) this.elements) {
			e.addValues(fParams);
		}
		return fParams;
	}

	/**
	 * Example: a button with value null and label "OK" on a form whose default action is "save"
	 * yields every element value plus action=save and submit=OK. An empty or null label adds no
	 * submit key. The action is put after the element values, so it replaces any element entry
	 * named action.
	 */
	public final Map buildSubmitParams(final Labelled s) {
		final Map fParams;

		if (s != null) {
			fParams = collectElementValues();
			fParams.put("action", s.getValue() == null ? this.defaultAction : s.getValue());
			final String submit = s.getLabel();

			if (submit != null && submit.length() > 0) {
				fParams.put("submit", submit);
			}
		} else {
			throw new IllegalArgumentException("Submit element can't be null");
		}
		return fParams;
	}

	/**
	 * Only visible FormButtonGroups flagged as bottom get views here; every other element,
	 * including non-bottom groups, is skipped.
	 */
	public final List createButtonViews(final Context context) {
		final List rval;

		rval = new ArrayList();
		for (FormElement e : (List<FormElement>) this.elements) {
			if (e.isVisible() && e instanceof FormButtonGroup && ((FormButtonGroup) e).isBottom()) {
				rval.add(((FormButtonGroup) e).createElementView(context));
			}
		}
		return rval;
	}

	/**
	 * deleteObservers runs before addObserver so this form stays the only observer, and a repeated
	 * bindElements call does not deliver duplicate updates.
	 */
	public final void bindElements() {
		for (FormElement e : (List<FormElement>) this.elements) {
			e.prepare();
			e.deleteObservers();
			e.addObserver(this);
		}
	}

	public final String getTitle() {
		return this.title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final ActionList getActions() {
		return this.actionList;
	}

	/**
	 * Calls resolve on each element in list order; the returned elements are ignored, so an
	 * element cannot replace itself in the list here.
	 */
	public final Form resolveElements() {
		for (FormElement e : (List<FormElement>) this.elements) {
			e.resolve();
		}
		return this;
	}

	/**
	 * Commands are compared after lower-casing. "clear" empties every element, "exit" hands the
	 * button to listener.bindButton, and "execute" does nothing. Any other or null command goes to
	 * bindField like any other Labelled event. Arguments that are not Labelled are ignored.
	 */
	@Override
	public void update(final Observable o, final Object arg) {
		final boolean clear, exit, exec;
		String command;

		if (arg instanceof FormButton) {
			command = ((FormButton) arg).getCommand();
			clear = command != null && "clear".equals(command.toLowerCase());
			exit = command != null && "exit".equals(command.toLowerCase());
			exec = command != null && "execute".equals(command.toLowerCase());
			if (clear) {
				for (FormElement fe : (List<FormElement>) this.elements) {
					fe.clear();
				}
			} else if (exit) {
				if (this.listener != null) {
					this.listener.bindButton(this, (FormButton) arg);
				}
			} else if (exec) {
				// Do nothing
			} else {
				notifyListener((Labelled) arg);
			}
		} else if (arg instanceof Labelled) {
			notifyListener((Labelled) arg);
		}
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(this.title);
		out.writeString(this.defaultAction);
		out.writeParcelable(this.actionList, flags);
		// The count comes before the elements so the reader knows how many parcelables follow.
		out.writeInt(this.elements.size());
		for (FormElement fe : (List<FormElement>) this.elements) {
			out.writeParcelable(fe, flags);
		}
	}
}

/*
 * Renders a group of buttons, choosing the form_bottom_button_group or form_button_group layout by
 * the bottom flag. It adds a view for each visible child button to the container with id
 * button_group. When the layout id is missing or any step throws, it uses FormButtonGroupView
 * instead. Children are cast to FormButton both here and when parcelled.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import unnamed.ButtonGroupCreator;
import unnamed.ClientManagers;
import unnamed.ViewWrapper;

/**
 * A group of buttons, optionally displayed at the bottom of the form.
 */
public class FormButtonGroup extends FormGroup {
	public static final Parcelable.Creator<FormButtonGroup> CREATOR = new ButtonGroupCreator();
	private static String TAG = FormButtonGroup.class.getName();
	private final boolean bottom;

	public FormButtonGroup(final boolean bottom) {
		super();
		this.bottom = bottom;
	}

	@Override
	public final View createElementView(final Context context) {
		final ClientManagers resources = Form.getResources();
		final Integer buttonGroupId = resources.lookupResourceId("layout", this.bottom ? "form_bottom_button_group" : "form_button_group");
		View rval;

		if (buttonGroupId != null) {
			try {
				final LayoutInflater inflater = LayoutInflater.from(context);
				// rval is set to the inflated root at once, so when button_group is missing or not
				// a ViewGroup, the root is returned with no buttons.
				final View parent = rval = (View) inflater.inflate(buttonGroupId, null);
				Integer id = resources.lookupResourceId("id", "button_group");
				
				if (id != null) {
					final View groupView = parent.findViewById(id);
					
					if (groupView != null && groupView instanceof ViewGroup) {
						final ViewGroup group = (ViewGroup) groupView;
						// Shared by every button view that lacks its own params: match parent
						// width, wrap content height, weight 1 each.
						final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
						
						for (FormButton b : (List<FormButton>) getChildren()) {
							if (b.isVisible()) {
								ViewWrapper bw;
								
								if (this.bottom) {
									bw = b.createBottomWrapper(context, group);
								} else {
									bw = b.createWrapper(context, group);
								}
								// Views inflated against the group already carry params and are
								// added as they are; the others get the shared params.
								if (bw.hasLayoutParams()) {
									group.addView(bw.getView());
								} else {
									group.addView(bw.getView(), params);
								}
							}
						}
					}
				}
			} catch (final Exception e) {
				rval = new FormButtonGroupView(this, context);
			}
		} else {
			rval = new FormButtonGroupView(this, context);
		}
		return rval;
	}

	public final boolean isBottom() {
		return this.bottom;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		final List buttons = getChildren();

		// Writes the bottom flag as 1 or 0, the button count, then each button.
		out.writeInt(this.bottom ? 1 : 0);
		out.writeInt(buttons.size());
		for (FormButton b : (List<FormButton>) buttons) {
			out.writeParcelable(b, flags);
		}
	}
}

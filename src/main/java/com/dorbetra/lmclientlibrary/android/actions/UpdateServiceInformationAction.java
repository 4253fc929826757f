package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;

import unnamed.ClientManagers;
import unnamed.PollingListener;
import unnamed.UpdateServiceInformationActionCreator;

/**
 * An update service information action.
 *
 */
public final class UpdateServiceInformationAction extends Action {

	/** The parcelable creator instance. */
	public static final Parcelable.Creator CREATOR = new UpdateServiceInformationActionCreator();

	/** The group field. */
	private final ServiceInformationGroup group;

	/** The group name field. */
	private final String groupName;

	/** The removeAll field. */
	private final boolean removeAll;

	/**
	 * Instantiates a new update service information action.
	 * 
	 * @param newGroupName
	 *            the new group name
	 * @param newRemoveAll
	 *            the new remove all flag
	 * @param newGroup
	 *            the new service information group
	 */
	public UpdateServiceInformationAction(final String newGroupName, final boolean newRemoveAll,
			final ServiceInformationGroup newGroup) {
		this.groupName = newGroupName;
		this.removeAll = newRemoveAll;
		this.group = newGroup;
	}

	/**
	 * Instantiates a new update service information action on behalf of the given creator.
	 * 
	 * @param newGroupName
	 *            the new group name
	 * @param newRemoveAll
	 *            the new remove all flag
	 * @param newGroup
	 *            the new service information group
	 * @param creator
	 *            the creator
	 */
	public UpdateServiceInformationAction(final String newGroupName, final boolean newRemoveAll,
			final ServiceInformationGroup newGroup, final UpdateServiceInformationActionCreator creator) {
		this(newGroupName, newRemoveAll, newGroup);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void perform(final ClientManagers manager, final PollingListener listener) throws ActionException {
		ActionException error = null;

		// Delete all service information groups
		if (this.removeAll && !manager.getServiceInfo().syncGroups()) {
			error = new ActionException("Couldn't delete all service information groups");

			// Delete the specified service information group
		} else if (this.groupName != null) {
			if (!manager.getServiceInfo().removeGroup(this.groupName)) {
				error = new ActionException("Couldn't delete service information group " + this.groupName);
			}
		}

		// Updates the specified service information group
		if (this.group != null) {
			if (!manager.getServiceInfo().saveGroup(this.group)) {
				throw new ActionException("Couldn't update service information group '" + this.group.getTitle() + "'");
			}
		}

		// If a deletion failed, throw the saved error at the end of the method
		if (error != null) {
			throw error;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.groupName);
		dest.writeInt(this.removeAll ? 1 : 0);
		dest.writeParcelable(this.group, flags);
	}
}

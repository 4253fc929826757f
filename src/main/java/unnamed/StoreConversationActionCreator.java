/*
 * Rebuilds a StoreConversationAction from a Parcel by reading a string, a boolean stored as an int
 * where only 1 means true, and a Conversation, in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.StoreConversationAction;
import com.dorbetra.lmclientlibrary.android.model.Conversation;

public final class StoreConversationActionCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		String s = parcel.readString();
		boolean flag = parcel.readInt() == 1;
		// The conversation is read last although it is the first constructor argument, because the
		// read order must match the parcel's layout.
		return new StoreConversationAction((Conversation) parcel.readParcelable(Conversation.class.getClassLoader()), s, flag);
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new StoreConversationAction[i];
	}

}

package com.dorbetra.lmclientlibrary.android;

import android.os.Parcelable;

/**
 * One step of a licence server conversation: a form to show or an action list to execute.
 */
public interface ConversationStep extends Parcelable {
}

/*
 * Contract for main screen entries: create an entry's view, and bind a given view.
 */
package com.lanretro.mobilesecurity.ui;

import android.content.Context;
import android.view.View;

public interface ScreenEntry {

    abstract View createView(Context context);

    abstract void bindView(Context context, View view);

}

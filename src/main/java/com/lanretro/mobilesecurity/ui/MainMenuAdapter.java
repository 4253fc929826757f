package com.lanretro.mobilesecurity.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the main menu list. Each row is the view that the matching ScreenEntry of
 * MainScreen.items builds for the current license level.
 */
public final class MainMenuAdapter extends BaseAdapter {

    private Context context;

    private MainScreen screen;

    public MainMenuAdapter(Context context, MainScreen screen) {
        this.context = context;
        this.screen = screen;
    }

    /**
     * Reads the screen's current entry list, the same one onItemClick uses.
     */
    public final int getCount() {
        return screen.items.size();
    }

    public final Object getItem(int position) {
        return screen.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * A new row is built on every call, so it always shows the entry's current state.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        return ((ScreenEntry) screen.items.get(position)).createView(context);
    }

}

/*
 * Stacks the views of every choice in a choice list vertically, in list order, with 10 pixels of
 * bottom padding.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;

final class FormChoiceListView extends LinearLayout {

    private FormChoiceList choiceList;

    public FormChoiceListView(FormChoiceList formChoiceList, Context context) {
        super(context);
        choiceList = formChoiceList;

        // Setup layout.
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 10);
        // These params are the AbsListView kind, which fit a parent that is a list view; width
        // matches the parent.
        setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for (FormChoice choice : formChoiceList.getItems()) {
            addView(choice.createView(context));
        }
    }
}

/*
 * Turns each definition of a definition list into a child of a table, in list order, with 10
 * pixels above and below.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.widget.TableLayout;

/**
 * Table view used to wrap definitions and manage padding.
 */
final class FormDefinitionListView extends TableLayout {
    private FormDefinitionList definitionList;

    public FormDefinitionListView(FormDefinitionList definitionList, Context context) {
        super(context);

        this.definitionList = definitionList;

        this.setPadding(0, 10, 0, 10);

        // Every column stretches to fill the width, and column 1, the second, may also shrink, so
        // long content there is squeezed instead of widening the table.
        this.setStretchAllColumns(true);
        this.setColumnShrinkable(1, true);

        // Add all the definitions.
        for (FormDefinition definition : definitionList.getItems()) {
            addView(definition.createView(context));
        }
    }
}

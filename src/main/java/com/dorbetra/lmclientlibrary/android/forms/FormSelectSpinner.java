/*
 * Spinner for a FormSelect whose items come from a FormOptionAdapter given this spinner; the
 * select is kept in a package-visible field.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.widget.Spinner;

final class FormSelectSpinner extends Spinner {
    final FormSelect select;
        
    public FormSelectSpinner(FormSelect s, Context c) {
        super(c);
        
        this.select = s;
        
        // Blank line after each select.
        this.setPadding(0, 0, 0, 10);
        this.setAdapter(new FormOptionAdapter(this));
    }
}

/*
 * Month and year picker used as a dropdown control of a FormDateField, reporting its value as
 * year-month. The constructor adds a month spinner and then a year spinner and preselects the
 * current month. If the field already holds a value, it splits that value on the first hyphen into
 * a year and a month and selects those instead.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;

import java.util.Calendar;

final class FormDateFieldCalendarView extends FormDateField.DropdownView {
    private FormDateField field;
    
    private FormDateField.DropdownView.StringSpinner monthSpinner;
    private FormDateField.DropdownView.StringSpinner yearSpinner;

    public FormDateFieldCalendarView(FormDateField f, Context c) {
        super(f, c);
        
        this.field = f;
        
        this.monthSpinner = this.createMonthSpinner(c);
        this.monthSpinner.setSelection(Calendar.getInstance().get(Calendar.MONTH));
        
        this.yearSpinner = this.createYearSpinner(c);
        
        this.addView(this.monthSpinner);
        this.addView(this.yearSpinner);
        
        if (this.field.value != null) {
            // The limit of 2 keeps anything after a second hyphen in the month part, so Y-M-D
            // gives the parts Y and M-D; a value without a hyphen leaves the default selections.
            String[] parts = this.field.value.split("-", 2);
            
            if (parts.length == 2) {
                this.yearSpinner.setValue(parts[0]);
                this.monthSpinner.setValue(parts[1]);
            }
        }
    }

    /**
     * Year-month combination to YYYY-MM format.
     * 
     * @return Year-month combination to YYYY-MM format.
     */
    @Override
    public String getValue() {
        return this.yearSpinner.getSelectedItem().toString() + "-" + this.monthSpinner.getSelectedItem().toString();
    }

    /**
     * Implemented as a no operation in this view.
     */
    @Override
    public void clear() {
    }
}

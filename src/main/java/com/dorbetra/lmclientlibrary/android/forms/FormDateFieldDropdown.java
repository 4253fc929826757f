/*
 * Shows a date field as three spinners, for day, month and year, and reads them back as one
 * year-month-day string. The day list is built here, and the month and year spinners come from the
 * parent's factory methods. When the field's stored value splits on "-" into exactly three parts,
 * those parts preselect year, month and day.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class FormDateFieldDropdown extends FormDateField.DropdownView {

    /**
     * The owning date field.
     */
    private FormDateField dateField;
    
    /**
     * The date field widgets.
     */
    private StringSpinner daySpinner;
    private StringSpinner monthSpinner;
    private StringSpinner yearSpinner;

    public FormDateFieldDropdown(FormDateField formField, Context context) {
        super(formField, context);
        
        // Create a list of days.
        final List<String> days = new ArrayList();
        // Days below 10 get a leading zero, so the list runs "01" to "09" and then "10" to "31",
        // which matches a two-digit day in a stored value.
        for (int i = 1; i <= 31; i++) {
            days.add(i >= 10 ? Integer.toString(i) : "0" + i);
        }

        // Create the spinners.
        this.dateField = formField;
        this.daySpinner = new StringSpinner(context, days);
        this.monthSpinner = createMonthSpinner(context);
        this.yearSpinner = createYearSpinner(context);

        // Add the three spinners.
        this.addView(daySpinner);
        this.addView(monthSpinner);
        this.addView(yearSpinner);

        // A stored value "YYYY-MM-DD" overrides the first entries and the current year.
        if (this.dateField.value != null) {
            String[] parts = this.dateField.value.split("-");

            // Any other shape, such as "2020-05" with two parts, leaves all three spinners at
            // their defaults.
            if (parts.length == 3) {
                this.yearSpinner.setValue(parts[0]);
                this.monthSpinner.setValue(parts[1]);
                this.daySpinner.setValue(parts[2]);
            }
        }
    }

    @Override
    public final String getValue() {
        // Joins the selected items in year, month, day order. For example "2021", "03" and "07"
        // give "2021-03-07", the same shape the constructor splits.
        return this.yearSpinner.getSelectedItem().toString() + "-"
                + this.monthSpinner.getSelectedItem().toString() + "-"
                + this.daySpinner.getSelectedItem().toString();
    }

    @Override
    public final void clear() {}
}

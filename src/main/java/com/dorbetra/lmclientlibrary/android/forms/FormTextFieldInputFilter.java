/*
 * Input filter that rejects a whole insertion when any of its characters is not an ASCII letter or
 * digit.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts only alphanumeric characters in the form text field.
 */
final class FormTextFieldInputFilter implements InputFilter {
    private FormTextField field;

    FormTextFieldInputFilter(FormTextField field) {
        this.field = field;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // Returning an empty string drops the entire inserted range, so pasting ab-1 inserts
        // nothing; returning null keeps the input as typed.
        for (int i = start; i < end; i++) {
            String s = Character.toString(source.charAt(i));
            
            if (!s.matches("^[a-zA-Z0-9]$")) {
                return "";
            }
        }
        
        return null;
    }
}

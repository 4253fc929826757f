/*
 * Lets a caller bind a form's labelled fields and its buttons.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import unnamed.Labelled;

public interface FormBinder {

    void bindField(Form form, Labelled labelled);
    void bindButton(Form form, FormButton button);
}

/*
 * Form binder that forwards form events to static FormActivity methods: binding a button cancels
 * the form, while binding a field submits the form with that field.
 */
package com.dorbetra.lmclientlibrary.android;

import com.dorbetra.lmclientlibrary.android.forms.Form;
import com.dorbetra.lmclientlibrary.android.forms.FormBinder;
import com.dorbetra.lmclientlibrary.android.forms.FormButton;

import unnamed.Labelled;

final class FormActivityListener implements FormBinder
{
    private FormActivity activity;

    FormActivityListener(FormActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void bindButton(Form form, FormButton button)
    {
        // Which button was bound makes no difference here.
        FormActivity.cancelForm(activity);
    }

    @Override
    public void bindField(Form form, Labelled field)
    {
        FormActivity.submitForm(activity, form, field);
    }
}

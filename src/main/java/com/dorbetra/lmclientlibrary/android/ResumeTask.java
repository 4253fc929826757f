package com.dorbetra.lmclientlibrary.android;

import java.util.TimerTask;

/**
 * Runs on FormActivity's shared timer thread 500 ms after the form activity resumed. By then the
 * form is shown, so the launch marker set by {@link FormActivity#setFormId(long)} is cleared, as
 * the fallback layout does at once.
 */
final class ResumeTask extends TimerTask
{
    private FormActivity activity;

    ResumeTask(FormActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (FormActivity.formId != null)
        {
            FormActivity.formId = null;
        }
    }
}

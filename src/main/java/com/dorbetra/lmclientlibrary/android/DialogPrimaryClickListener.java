package com.dorbetra.lmclientlibrary.android;

import android.view.View;

final class DialogPrimaryClickListener implements View.OnClickListener
{
    private DialogView dialogView;

    DialogPrimaryClickListener(DialogView dialogView)
    {
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View c)
    {
        // Forwards to chooseSecondOption on the activity that owns the dialog view.
        DialogActivity.chooseSecondOption(this.dialogView.activity);
    }
}

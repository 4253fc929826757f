package com.dorbetra.lmclientlibrary.android;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener
{
    private DialogView dialogView;

    DialogButtonListener(DialogView dialogView)
    {
        this.dialogView = dialogView;
    }


    @Override
    public void onClick(View c)
    {
        // Forwards to chooseFirstOption on the activity that owns the dialog view.
        DialogActivity.chooseFirstOption(this.dialogView.activity);
    }
}

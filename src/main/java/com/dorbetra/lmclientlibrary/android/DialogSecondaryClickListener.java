package com.dorbetra.lmclientlibrary.android;

import android.view.View;

final class DialogSecondaryClickListener implements View.OnClickListener
{
    private DialogView dialogView;

    DialogSecondaryClickListener(DialogView dialogView)
    {
        this.dialogView = dialogView;
    }


    @Override
    public void onClick(View c)
    {
        // Forwards to chooseThirdOption on the activity that owns the dialog view.
        DialogActivity.chooseThirdOption(this.dialogView.activity);
    }
}

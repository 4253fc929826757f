package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard when Enter is pressed in a passcode field.
 */
final class EnterKeyListener implements View.OnKeyListener
{

        EnterKeyListener(Context context)
        {
                this.context = context;
        }

        public final boolean onKey(View v, int keyCode, KeyEvent event)
        {
                if (keyCode != KeyEvent.KEYCODE_ENTER)
                {
                        return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
        }

        private Context context;
}

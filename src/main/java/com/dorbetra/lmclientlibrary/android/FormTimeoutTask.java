/*
 * Timer task that, when it fires, calls FormActivity.clearFormVisible with false.
 */
package com.dorbetra.lmclientlibrary.android;

import java.util.TimerTask;

final class FormTimeoutTask extends TimerTask
{
    @Override
    public void run() 
    {
        FormActivity.clearFormVisible(false);
    }
}

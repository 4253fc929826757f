package com.lanretro.mobilesecurity.remotecommand;

import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.service.RemoteCommand;

/**
 * Runs one remote command off the service's main thread: the command that CommandReceiver put
 * into the intent under RemoteCommand.commandAction goes to CommandDispatcher.
 */
public final class RemoteCommandTask extends Thread {

    private Context context;
    private Intent intent;

    public RemoteCommandTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        RemoteCommand command = (RemoteCommand) intent.getParcelableExtra(RemoteCommand.commandAction);
        if (command != null) {
            CommandDispatcher.dispatch(context, command);
        }
    }

}

package com.lanretro.mobilesecurity.remotecommand;

import android.content.Context;

import com.lanretro.mobilesecurity.service.RemoteCommand;

public abstract class CommandHandler {

    public abstract boolean handle(Context context, RemoteCommand command);

}

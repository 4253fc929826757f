package com.lanretro.mobilesecurity.remotecommand.sms;

import android.content.Context;

import com.lanretro.mobilesecurity.service.RemoteCommand;

/**
 * Base of the SMS command parsers that CommandParserRegistry tries in turn. Each parser sets the
 * text prefix it accepts and returns a command for a matching message, or null.
 */
public abstract class CommandParser {

    // the text an SMS must start with (compared without case)
    protected String prefix;

    public abstract RemoteCommand parse(Context ctx, String text);

}

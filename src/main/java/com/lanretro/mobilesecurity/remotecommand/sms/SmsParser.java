package com.lanretro.mobilesecurity.remotecommand.sms;

/**
 * Parser of incoming SMS commands, created by CommandReceiver for each message it handles.
 * The parsing itself is done by the parsers of CommandParserRegistry.
 */
public final class SmsParser {

    public SmsParser() {
    }

}

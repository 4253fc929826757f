package com.lanretro.mobilesecurity.remotecommand.sms;

/**
 * Base of the notifiers that answer a remote command's sender (SmsNotifier).
 */
public abstract class NotifierBase {

}

package com.dorbetra.lmclientlibrary.android;

/**
 * Receives the outcome of an access check for one permission: granted, or denied with the
 * result code that says why. A licence conversation started for the check ends in
 * onConversationClosed, which checks the permission again.
 */
public abstract class ConversationHandler {

    private final int permission;

    protected ConversationHandler(int permission) {
        this.permission = permission;
    }

    public final int getPermission() {
        return permission;
    }

    public void handleResult(ResultCode rc) {
        if (rc.isSuccess()) {
            onAccessGranted();
        } else {
            onAccessDenied(rc);
        }
    }

    public abstract void onAccessGranted();

    public void onAccessDenied(ResultCode rc) {
    }

    public void onConversationClosed() {
        ClientInfo client = ClientInfo.getInstance();
        client.deliver(this, client.getResultCode(permission));
    }
}

/*
 * Runnable that holds one result code and, when run, passes it to the conversation handler's
 * handleResult, so delivery can be scheduled as a task.
 */
package com.dorbetra.lmclientlibrary.android;

final class DeliverResultRunnable implements Runnable
{
    private ConversationHandler handler;
    private ResultCode result;

    DeliverResultRunnable(ConversationHandler handler, ResultCode result) 
    {
        this.handler = handler;
        this.result  = result;
    }

    @Override
    public void run()
    {
        handler.handleResult(result);
    }
}

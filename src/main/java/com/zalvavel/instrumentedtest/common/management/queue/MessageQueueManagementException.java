/*
 * Checked exception for failures of message queue management, such as IMessageQueueManager's
 * acquireQueue and removeQueue.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

/**
 * Message queue management exception
 */
public class MessageQueueManagementException extends Exception
{
    public MessageQueueManagementException(String message)
    {
        super(message);
    }
    
    /**
     * Keeps the underlying failure as the cause.
     */
    public MessageQueueManagementException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

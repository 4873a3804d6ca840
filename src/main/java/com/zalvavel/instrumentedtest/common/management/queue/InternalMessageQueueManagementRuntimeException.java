package com.zalvavel.instrumentedtest.common.management.queue;

/**
 * Unchecked counterpart of InternalMessageQueueManagementException. None of the queue retry rules
 * list it.
 */
public class InternalMessageQueueManagementRuntimeException extends MessageQueueManagementRuntimeException
{
    public InternalMessageQueueManagementRuntimeException(String message)
    {
        super(message);
    }
    
    public InternalMessageQueueManagementRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

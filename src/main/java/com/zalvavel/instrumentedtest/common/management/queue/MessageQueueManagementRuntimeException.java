/*
 * Unchecked counterpart of MessageQueueManagementException; it can be thrown from methods and
 * lambdas that declare no checked exception.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

/**
 * Unchecked message queue management exception
 */
public class MessageQueueManagementRuntimeException extends RuntimeException
{
    public MessageQueueManagementRuntimeException(String message)
    {
        super(message);
    }
    
    public MessageQueueManagementRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

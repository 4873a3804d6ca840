/*
 * Marks backend-client failures; the @Retryable rules in the queue and manager classes retry only
 * this type, while a plain MessageQueueManagementException passes out at once.
 */
package com.zalvavel.instrumentedtest.common.management.queue;

public class InternalMessageQueueManagementException extends MessageQueueManagementException
{
    public InternalMessageQueueManagementException(String message)
    {
        super(message);
    }
    
    public InternalMessageQueueManagementException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

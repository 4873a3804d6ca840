package com.zalvavel.instrumentedtest.common.management.queue;

public interface MessageQueueProvider<M>
{
    /**
     * The queue constructors cast this argument to their own info type.
     */
    public IMessageQueue<M> createMessageQueue(IMessageQueueInfo messageQueueInfo);
}

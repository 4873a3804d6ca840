/*
 * Builds in-memory queues for the generic queue manager: createQueue wraps the requested name in a
 * SimpleMessageQueueInfo and hands it to the messageQueueProvider field, returning whatever queue
 * it creates.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.zalvavel.instrumentedtest.common.management.queue.AbstractMessageQueueManager;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMessageQueueManager<M> extends AbstractMessageQueueManager<M> {

    private static final Logger logger = LoggerFactory.getLogger(SimpleMessageQueueManager.class);

    @Override
    protected IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException {
        // initConfiguration has no effect here; the name alone describes the queue.
        return messageQueueProvider.createMessageQueue(new SimpleMessageQueueInfo(queueName));
    }
}

/*
 * Carries only a queue name, which SimpleMessageQueue reads through getQueueName to name itself;
 * toString shows that name for logging.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueInfo;

public class SimpleMessageQueueInfo implements IMessageQueueInfo {

    private String queueName;

    /**
     * The name is stored as given, null included.
     */
    public SimpleMessageQueueInfo(String queueName) {
        this.queueName = queueName;
    }

    @Override
    public String getQueueName() {
        return queueName;
    }

    @Override
    public String toString() {
        return "SimpleMessageQueueInfo{" +
                "queueName='" + queueName + '\'' +
                '}';
    }
}

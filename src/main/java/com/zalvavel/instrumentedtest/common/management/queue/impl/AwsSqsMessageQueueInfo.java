/*
 * Bundles what the SQS manager fills in for each new queue: the queue name, the shared SQS client,
 * the queue URL returned at creation, and the pause used between empty polls. AwsSqsMessageQueue
 * casts its IMessageQueueInfo to this type and copies every field; nothing here changes after
 * construction.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.amazonaws.services.sqs.AmazonSQS;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueInfo;

import java.util.concurrent.TimeUnit;

class AwsSqsMessageQueueInfo implements IMessageQueueInfo
{
    private String queueName;
    /**
     * The manager passes its own client, so all queues from one manager share it, with its region
     * and endpoint settings.
     */
    private AmazonSQS amazonSQSClient;
    private String queueUrl;
    /**
     * Copied from the manager at creation time; later setter calls on the manager do not change
     * queues already built from this info.
     */
    private Long receiveMessageIterationSleepDuration;
    private TimeUnit receiveMessageIterationSleepTimeUnit;
    
    public AwsSqsMessageQueueInfo(String queueName, AmazonSQS amazonSQSClient, String queueUrl, Long receiveMessageIterationSleepDuration,
            TimeUnit receiveMessageIterationSleepTimeUnit)
    {
        super();
        
        this.queueName                                = queueName;
        this.amazonSQSClient                          = amazonSQSClient;
        this.queueUrl                                 = queueUrl;
        this.receiveMessageIterationSleepDuration     = receiveMessageIterationSleepDuration;
        this.receiveMessageIterationSleepTimeUnit     = receiveMessageIterationSleepTimeUnit;
    }

    @Override
    public String getQueueName() 
    {
        return queueName;
    }

    public AmazonSQS getAmazonSQSClient() 
    {
        return amazonSQSClient;
    }

    public String getQueueUrl() 
    {
        return queueUrl;
    }

    public Long getReceiveMessageIterationSleepDuration() 
    {
        return receiveMessageIterationSleepDuration;
    }

    public TimeUnit getReceiveMessageIterationSleepTimeUnit() 
    {
        return receiveMessageIterationSleepTimeUnit;
    }

    @Override
    public String toString() 
    {
        // Used in log output; the client is printed through its own toString.
        final StringBuilder sb = new StringBuilder("AwsSqsMessageQueueInfo{");
        sb.append("queueName='").append(queueName).append('\'');
        sb.append(", amazonSQSClient=").append(amazonSQSClient);
        sb.append(", queueUrl='").append(queueUrl).append('\'');
        sb.append(", receiveMessageIterationSleepDuration=").append(receiveMessageIterationSleepDuration);
        sb.append(", receiveMessageIterationSleepTimeUnit=").append(receiveMessageIterationSleepTimeUnit);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Creates SQS-backed queues for AbstractMessageQueueManager. The constructor builds one SQS client
 * for the given credentials and region. createQueue asks SQS for the queue URL, optionally sets
 * retention and visibility attributes, and wraps the result through messageQueueProvider.
 * adjustQueueName maps dots and colons to underscores before the name reaches SQS. The poll pause
 * given to each queue defaults to 1 second, and the setters change it only for queues created
 * afterwards.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.AmazonSQSException;
import com.amazonaws.services.sqs.model.CreateQueueRequest;
import com.amazonaws.services.sqs.model.CreateQueueResult;
import com.amazonaws.services.sqs.model.SetQueueAttributesRequest;
import com.zalvavel.instrumentedtest.common.management.queue.AbstractMessageQueueManager;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;
import com.zalvavel.instrumentedtest.common.management.utils.AwsUtils;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AwsSqsMessageQueueManager<M> extends AbstractMessageQueueManager<M>
{
    private static final Logger logger = LoggerFactory.getLogger(AwsSqsMessageQueueManager.class);
    
    //=============
    // Fields
    //=============
    
    private AmazonSQS amazonSQSClient;
    /**
     * Together with the unit below this gives 1 second between empty receives, each of which
     * already waits up to 1 second.
     */
    private Long receiveMessageIterationSleepDuration = 1L;
    private TimeUnit receiveMessageIterationSleepTimeUnit = TimeUnit.SECONDS;

    //==============================
    // Construction and Initialization
    //==============================

    public AwsSqsMessageQueueManager(AWSCredentials awsCredentials, String regionName) throws MessageQueueManagementException
    {    
        // Every queue created by this manager shares this one client.
        this.amazonSQSClient = new AmazonSQSClient(awsCredentials);
        
        // setting up the region    
        Region region = AwsUtils.constructRegion(regionName);
        // Construction fails with MessageQueueManagementException when AwsUtils yields no region
        // or the region fails the support check.
        if ((region == null) || !(region.isServiceSupported("s3")))
        {
            throw new MessageQueueManagementException("Error constructing region");
        }
        
        // Set once here; setEndpoint can later change where requests go.
        this.amazonSQSClient.setRegion(region);
    }
    
    //==========================
    // Over Riding Methods
    //==========================
    
    @Override
    protected IMessageQueue<M> createQueue(String queueName, boolean initConfiguration) throws MessageQueueManagementException
    {        
        try
        {
            CreateQueueResult createQueueResult = this.amazonSQSClient.createQueue(new CreateQueueRequest(queueName));
            String queueUrl = createQueueResult.getQueueUrl();
            
            // With initConfiguration false, the queue keeps whatever attributes SQS already has
            // for it.
            if (initConfiguration)
            {
                // 60 seconds retention and 20 minutes visibility timeout

                SetQueueAttributesRequest queueAttributesRequest = new SetQueueAttributesRequest()
                        .withQueueUrl(queueUrl)
                            .addAttributesEntry("MessageRetentionPeriod", "60")
                            .addAttributesEntry("VisibilityTimeout", "1200");

                this.amazonSQSClient.setQueueAttributes(queueAttributesRequest);
            }
            
            // The queue receives this manager's current pause settings and the shared client;
            // messageQueueProvider decides which IMessageQueue class is built, and that
            // constructor must accept AwsSqsMessageQueueInfo.
            return messageQueueProvider.createMessageQueue(new AwsSqsMessageQueueInfo(queueName, this.amazonSQSClient, queueUrl,
                                                                                       this.receiveMessageIterationSleepDuration, this.receiveMessageIterationSleepTimeUnit));
        }
        catch (AmazonSQSException e)
        {
            // SQS-side failures become the retried internal exception, so acquireQueue is
            // attempted again; other failures, including ones thrown by the provider, are not
            // retried.
            throw new InternalMessageQueueManagementException("Failed to acquire queue " + queueName, e);
        }
        catch (Exception e)
        {
            throw new MessageQueueManagementException("Failed to acquire queue " + queueName, e);
        }
    }
    
    @Override
    protected String adjustQueueName(String queueName)
    {
        // Example: "run.1:step" becomes "run_1_step". Only dots and colons are replaced, so any
        // other character SQS rejects still reaches createQueue unchanged.
        String newQueueName = queueName.replace(".", "_").replace(":", "_");
        
        if (logger.isTraceEnabled()) logger.trace("Adjusted queue name " + queueName + " into " + newQueueName);
        
        return newQueueName;
    }
    
    //==================================
    // Other Public Accessible Methods
    //==================================
    
    /**
     * Points the client at the given endpoint, e.g. a stand-in on loopback; an empty value keeps
     * the region's endpoint.
     */
    public void setEndpoint(String endpoint)
    {
        // A null endpoint is treated like an empty one.
        if (endpoint != null && !endpoint.isEmpty())
        {
            this.amazonSQSClient.setEndpoint(endpoint);
        }
    }
    
    public void setReceiveMessageIterationSleepDuration(Long receiveMessageIterationSleepDuration)
    {
        // Takes effect for queues created after the call; existing queues keep the value they were
        // built with.
        this.receiveMessageIterationSleepDuration = receiveMessageIterationSleepDuration;
    }

    public void setReceiveMessageIterationSleepTimeUnit(TimeUnit receiveMessageIterationSleepTimeUnit)
    {
        this.receiveMessageIterationSleepTimeUnit = receiveMessageIterationSleepTimeUnit;
    }
}

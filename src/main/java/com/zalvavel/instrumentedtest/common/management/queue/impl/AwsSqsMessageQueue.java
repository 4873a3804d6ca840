/*
 * Backs a queue with an SQS queue URL: push marshals the message to JSON and sends it, pop
 * long-polls until a message arrives, unmarshals it into the requested class and deletes it by
 * receipt handle, and delete removes the whole SQS queue. Client, URL and poll pause come from an
 * AwsSqsMessageQueueInfo built by the manager. Each hook maps AmazonSQSException to the retried
 * InternalMessageQueueManagementException and everything else, apart from AbortedException, to a
 * plain MessageQueueManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.queue.impl;

import com.amazonaws.AbortedException;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.AmazonSQSException;
import com.amazonaws.services.sqs.model.DeleteMessageRequest;
import com.amazonaws.services.sqs.model.DeleteQueueRequest;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.zalvavel.instrumentedtest.common.management.queue.AbstractMessageQueue;
import com.zalvavel.instrumentedtest.common.management.queue.IMessageQueueInfo;
import com.zalvavel.instrumentedtest.common.management.queue.InternalMessageQueueManagementException;
import com.zalvavel.instrumentedtest.common.management.queue.MessageQueueManagementException;
import com.zalvavel.instrumentedtest.common.utils.JsonUtils;
import com.zalvavel.instrumentedtest.common.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AwsSqsMessageQueue<M> extends AbstractMessageQueue<M>
{
    private static final Logger logger = LoggerFactory.getLogger(AwsSqsMessageQueue.class);
    
    //=================
    // Fields
    //=================
    
    private AmazonSQS amazonSQSClient;
    private String queueUrl;    
    /**
     * Pause between receive calls that return no message, read together with the unit below.
     */
    private Long receiveMessageIterationSleepDuration;
    private TimeUnit receiveMessageIterationSleepTimeUnit;

    //=================
    // Constructors
    //=================
    
    private AwsSqsMessageQueue() 
    {
        super(null);
    }
    
    public AwsSqsMessageQueue(IMessageQueueInfo messageQueueInfo)
    {
        super(messageQueueInfo.getQueueName());
    
        // Any other info type fails here with ClassCastException, after the queue name has already
        // been passed to super.
        AwsSqsMessageQueueInfo awsSqsMessageQueueInfo = (AwsSqsMessageQueueInfo)messageQueueInfo;   
        
        this.amazonSQSClient = awsSqsMessageQueueInfo.getAmazonSQSClient();
        this.queueUrl = awsSqsMessageQueueInfo.getQueueUrl();
        this.receiveMessageIterationSleepDuration = awsSqsMessageQueueInfo.getReceiveMessageIterationSleepDuration();
        this.receiveMessageIterationSleepTimeUnit = awsSqsMessageQueueInfo.getReceiveMessageIterationSleepTimeUnit();
    }

    //=======================
    // Over Riding Methods
    //=======================
    
    @Override
    protected void pushMessage(M message) throws MessageQueueManagementException, InterruptedException
    {
        try
        {
            // Marshalling sits inside the try, so a message that cannot be turned into JSON lands
            // in the final catch and is not retried.
            String messageJson = JsonUtils.marshall(message);
            this.amazonSQSClient.sendMessage(new SendMessageRequest(this.queueUrl, messageJson));
        }
        catch (AmazonSQSException e)
        {
            throw new InternalMessageQueueManagementException("Failed to push message " + message + " to message queue " + this.queueName, e);
        }
        catch (AbortedException e) 
        {
            // AbortedException is rethrown as InterruptedException, keeping only its message text,
            // not its cause.
            throw new InterruptedException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new MessageQueueManagementException("Failed to push message " + message + " to message queue " + this.queueName, e);
        }
    }
    
    @Override
    protected <E extends M> M popMessage(Class<E> clazz) throws MessageQueueManagementException, InterruptedException
    {
        // A 1 second wait time makes each receive a long poll; the same request is reused on every
        // turn. With the manager's default 1 second pause, an empty queue is polled about every 2
        // seconds (1 s wait plus 1 s sleep).
        ReceiveMessageRequest receiveMessageRequest = new ReceiveMessageRequest(this.queueUrl).withWaitTimeSeconds(1);
        
        // There is no overall timeout: with an empty queue, pop keeps looping until a message
        // arrives or an exception leaves.
        while (true)
        {
            try
            {
                List<Message> messages = this.amazonSQSClient.receiveMessage(receiveMessageRequest).getMessages();
                
                if (messages != null && messages.size() > 0)
                {
                    // SQS returns at most one message by default, and only the first is taken.
                    Message currentMessage = messages.get(0);
                    String messageJson = currentMessage.getBody();
                    // Unmarshalling before deleteMessage means a body that fails to parse is not
                    // deleted; it goes to the final catch and SQS makes it visible again after the
                    // visibility timeout.
                    E message = JsonUtils.unMarshall(messageJson, clazz);
                    // Deleting by receipt handle acknowledges the message; if this call fails, the
                    // message was read but stays in SQS and the exception maps as above.
                    this.amazonSQSClient.deleteMessage(new DeleteMessageRequest(this.queueUrl, currentMessage.getReceiptHandle()));
                    
                    return message;
                }
            }
            catch (AmazonSQSException e)
            {
                throw new InternalMessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + this.queueName, e);
            }
            catch (AbortedException e) 
            {
                throw new InterruptedException(e.getMessage());
            }
            catch (Exception e)
            {
                throw new MessageQueueManagementException("Failed to pop message of class " + clazz + " from message queue " + this.queueName, e);
            }
            
            // Sleep a little bit so not to hit AWS too hard
            ThreadUtils.sleepWithInterruptionException(receiveMessageIterationSleepDuration, receiveMessageIterationSleepTimeUnit);
        }
    }

    @Override
    protected void deleteQueue() throws MessageQueueManagementException
    {
        try
        {
            // Removes the SQS queue itself along with any messages left in it; the base class
            // flags this object deleted only after this returns.
            this.amazonSQSClient.deleteQueue(new DeleteQueueRequest(this.queueUrl));
        }
        catch (AmazonSQSException e)
        {
            throw new InternalMessageQueueManagementException("Failed to delete message queue " + this.queueName, e);
        }
        catch (Exception e)
        {
            throw new MessageQueueManagementException("Failed to delete message queue " + this.queueName, e);
        }
    }

    //================
    // Public Methods
    //================
    
    public String getQueueUrl() 
    {
        return queueUrl;
    }
}

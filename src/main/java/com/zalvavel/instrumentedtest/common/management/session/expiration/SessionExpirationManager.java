/*
 * Periodically scans a session manager's active sessions on an executor thread and terminates each
 * one whose relevant timestamp is older than a threshold. The threshold used depends on the
 * session's progress status. start builds one runnable with the interval and all thresholds
 * converted once and submits it, and stop cancels its future through ThreadUtils. The outer
 * monitor guards isRunning and the runnable's started flag, and these two decide whether stop or
 * the runnable clears the running state. Each scan runs inside a lock manager critical section
 * named by this class, and each expiry notifies the registered listeners before and after
 * termination.
 */
package com.zalvavel.instrumentedtest.common.management.session.expiration;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.type.HandledExceptionCounterMetric;
import com.zalvavel.instrumentedtest.common.management.lock.ILockManager;
import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.ISessionManager;
import com.zalvavel.instrumentedtest.common.management.session.SessionManagementException;
import com.zalvavel.instrumentedtest.common.utils.DateTimeManipulationUtils;
import com.zalvavel.instrumentedtest.common.utils.ThreadUtils;
import com.zalvavel.instrumentedtest.common.utils.TimeUtils;
import com.zalvavel.instrumentedtest.common.utils.ValuesAssertionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SessionExpirationManager implements ISessionExpirationManager
{
    private static final Logger logger = LoggerFactory.getLogger( SessionExpirationManager.class );

    /**
     * Runs the expiration runnable submitted by start, and must be injected or set before start is
     * called, since start calls submit on it.
     */
    @Autowired
    private ExecutorService sessionTasksManager;
    /**
     * Used only by the runnable, so that each whole scan runs inside one named critical section.
     */
    @Autowired
    private ILockManager lockManager;
    /**
     * Counts every exception the scan loop catches and handles, including termination errors.
     */
    @Autowired
    private IMonitoringService monitoringService;

    /**
     * When false, start only logs and returns. Clearing it after start does not stop a runnable
     * that is already running.
     */
    private boolean expirationCheckEnabled = true;
    /**
     * The interval and all four thresholds are expressed in expirationTimeUnit, so the defaults
     * mean one check every five minutes.
     */
    private long expirationCheckInterval = 5;
    private TimeUnit expirationTimeUnit = TimeUnit.MINUTES;

    /**
     * Defaults are 20, 50, 5 and 5 units for not started, push, pull and ended. They are read only
     * when start builds the runnable.
     */
    private long flowNotStartedExpirationThreshold = 20;
    private long flowStatusPushExpirationThreshold = 50;
    private long flowStatusPullExpirationThreshold = 5;
    private long flowEndedExpirationThreshold = 5;

    /**
     * Read and written only under this object's monitor: by start, stop and isRunning, and by the
     * runnable's two synchronized blocks.
     */
    private boolean isRunning = false;
    /**
     * A synchronized list, so listeners may be added or removed from any thread while the runnable
     * iterates over its own copies.
     */
    private List<ISessionExpirationListener> sessionExpirationListeners = Collections.synchronizedList( new ArrayList<>() );
    /**
     * Kept so that stop can cancel the submitted task.
     */
    private Future sessionExpirationRunnableFuture;
    /**
     * Kept so that stop can check and set started on the same instance that was submitted.
     */
    private SessionExpirationRunnable sessionExpirationRunnable;

    /**
     * Keeps the field defaults. The setters below can then override them before start.
     */
    public SessionExpirationManager()
    {
    }

    /**
     * Each of the four thresholds and the interval must pass the positive check. The enabled flag
     * and the time unit are stored without checks.
     */
    public SessionExpirationManager( boolean expirationCheckEnabled, long expirationCheckInterval, TimeUnit expirationTimeUnit,
            long flowNotStartedExpirationThreshold, long flowStatusPushExpirationThreshold, long flowStatusPullExpirationThreshold,
            long flowEndedExpirationThreshold )
    {
        ValuesAssertionUtils.assertValueIsPositive( expirationCheckInterval, "Expiration check interval value should be positive" );
        ValuesAssertionUtils.assertValueIsPositive( flowNotStartedExpirationThreshold, "Flow not started expiration threshold value should be positive" );
        ValuesAssertionUtils.assertValueIsPositive( flowStatusPushExpirationThreshold, "Flow status push expiration threshold value should be positive" );
        ValuesAssertionUtils.assertValueIsPositive( flowStatusPullExpirationThreshold, "Flow status pull expiration threshold value should be positive" );
        ValuesAssertionUtils.assertValueIsPositive( flowEndedExpirationThreshold, "Flow ended expiration threshold value should be positive" );

        this.expirationCheckEnabled = expirationCheckEnabled;
        this.expirationCheckInterval = expirationCheckInterval;
        this.expirationTimeUnit = expirationTimeUnit;
        this.flowNotStartedExpirationThreshold = flowNotStartedExpirationThreshold;
        this.flowStatusPushExpirationThreshold = flowStatusPushExpirationThreshold;
        this.flowStatusPullExpirationThreshold = flowStatusPullExpirationThreshold;
        this.flowEndedExpirationThreshold = flowEndedExpirationThreshold;
    }

    /**
     * Ignored when checking is disabled or a runnable is already running. Otherwise it captures
     * the current configuration and submits a new runnable.
     */
    @Override
    public synchronized void start( final ISessionManager sessionManager )
    {
        if ( expirationCheckEnabled )
        {
            if ( !isRunning )
            {
                if ( logger.isInfoEnabled() )
                {
                    logger.info( "Starting the session expiration management (Expiration check interval: " + expirationCheckInterval + " " + expirationTimeUnit + ", " + "Flow not started "
                            + "expiration threshold: " + flowNotStartedExpirationThreshold + " " + expirationTimeUnit + ", " + "Flow status push expiration threshold: "
                            + flowStatusPushExpirationThreshold + " " + expirationTimeUnit + ", " + "Flow status pull expiration threshold: " + flowStatusPullExpirationThreshold
                            + " " + expirationTimeUnit + ", " + "Flow ended expiration threshold: " + flowEndedExpirationThreshold + " " + expirationTimeUnit + ")" );
                }

                // The values are converted here, so setter calls after this point affect only a
                // later start and never the running runnable.
                sessionExpirationRunnable = new SessionExpirationRunnable( sessionManager, expirationCheckInterval, flowNotStartedExpirationThreshold,
                        flowStatusPushExpirationThreshold, flowStatusPullExpirationThreshold, flowEndedExpirationThreshold, expirationTimeUnit );
                sessionExpirationRunnableFuture = sessionTasksManager.submit( sessionExpirationRunnable );

                // start holds the monitor until this line, and the runnable's final block takes
                // the same monitor. So the runnable can never clear the flag before it has been
                // set.
                isRunning = true;
            }
            else
            {
                if ( logger.isInfoEnabled() )
                {
                    logger.info( "Session expiration manager is already running - Ignoring the start call" );
                }
            }
        }
        else
        {
            if ( logger.isInfoEnabled() )
            {
                logger.info( "Session expiration manager expiration check is disabled - Ignoring the start call" );
            }
        }
    }

    @Override
    public synchronized void stop()
    {
        // isRunning is cleared here only for a runnable canceled before it began, which never
        // runs. Otherwise the runnable clears it when its loop exits after the interruption.
        if ( isRunning )
        {
            if ( logger.isInfoEnabled() )
            {
                logger.info( "Stopping the session expiration management" );
            }

            // Cancels the submitted future through ThreadUtils. A runnable already in its loop
            // exits when it sees the interruption, either in its sleep or at an interruption
            // check.
            interruptSessionExpirationRunnable();
            if ( !sessionExpirationRunnable.started )
            {
                // Setting started here makes run return at its guard without scanning, should the
                // executor still call it later.
                sessionExpirationRunnable.started = true;
                isRunning = false;
            }
        }
        else
        {
            if ( logger.isInfoEnabled() )
            {
                logger.info( "Session expiration manager is not running - Ignoring the stop call" );
            }
        }
    }

    /**
     * After stop, this can stay true until the runnable thread leaves its loop, and start calls
     * made in that window are ignored.
     */
    @Override
    public synchronized boolean isRunning()
    {
        return isRunning;
    }

    /**
     * A listener already present by equals is not added again, so each registered listener is
     * notified once per expired session.
     */
    @Override
    public void addSessionExpirationListener( ISessionExpirationListener sessionExpirationListener )
    {
        if ( !sessionExpirationListeners.contains( sessionExpirationListener ) )
        {
            if ( logger.isTraceEnabled() )
            {
                logger.trace( "Adding session expiration listener " + sessionExpirationListener );
            }

            sessionExpirationListeners.add( sessionExpirationListener );
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    @Override
    public void removeSessionExpirationListener( ISessionExpirationListener sessionExpirationListener )
    {
        if ( logger.isTraceEnabled() )
        {
            logger.trace( "Removing session expiration listener " + sessionExpirationListener );
        }

        sessionExpirationListeners.remove( sessionExpirationListener );
    }

    /**
     * Takes effect at the next start call only.
     */
    public void setExpirationCheckEnabled( boolean expirationCheckEnabled )
    {
        this.expirationCheckEnabled = expirationCheckEnabled;
    }

    public void setExpirationCheckInterval( long expirationCheckInterval )
    {
        // The positive check applies here as in the constructor. The new value is used from the
        // next start on.
        ValuesAssertionUtils.assertValueIsPositive( expirationCheckInterval, "Expiration check interval value should be positive" );

        this.expirationCheckInterval = expirationCheckInterval;
    }

    public void setFlowNotStartedExpirationThreshold( long flowNotStartedExpirationThreshold )
    {
        // The value is validated and then used by the runnable built at the next start.
        ValuesAssertionUtils.assertValueIsPositive( flowNotStartedExpirationThreshold, "Flow not started expiration threshold value should be positive" );

        this.flowNotStartedExpirationThreshold = flowNotStartedExpirationThreshold;
    }

    public void setFlowStatusPushExpirationThreshold( long flowStatusPushExpirationThreshold )
    {
        // The value is validated and then used by the runnable built at the next start.
        ValuesAssertionUtils.assertValueIsPositive( flowStatusPushExpirationThreshold, "Flow status push expiration threshold value should be positive" );

        this.flowStatusPushExpirationThreshold = flowStatusPushExpirationThreshold;
    }

    public void setFlowStatusPullExpirationThreshold( long flowStatusPullExpirationThreshold )
    {
        // The value is validated and then used by the runnable built at the next start.
        ValuesAssertionUtils.assertValueIsPositive( flowStatusPullExpirationThreshold, "Flow status pull expiration threshold value should be positive" );

        this.flowStatusPullExpirationThreshold = flowStatusPullExpirationThreshold;
    }

    public void setFlowEndedExpirationThreshold( long flowEndedExpirationThreshold )
    {
        // The value is validated and then used by the runnable built at the next start.
        ValuesAssertionUtils.assertValueIsPositive( flowEndedExpirationThreshold, "Flow ended expiration threshold value should be positive" );

        this.flowEndedExpirationThreshold = flowEndedExpirationThreshold;
    }

    /**
     * The unit applies to the interval and to all four thresholds together, from the next start
     * on.
     */
    public void setExpirationTimeUnit( TimeUnit expirationTimeUnit )
    {
        this.expirationTimeUnit = expirationTimeUnit;
    }

    /**
     * These setters are an alternative to field injection, and each dependency must be set before
     * start.
     */
    public void setSessionTasksManager( ExecutorService sessionTasksManager )
    {
        this.sessionTasksManager = sessionTasksManager;
    }

    public void setLockManager( ILockManager lockManager )
    {
        this.lockManager = lockManager;
    }

    public void setMonitoringService( IMonitoringService monitoringService )
    {
        this.monitoringService = monitoringService;
    }

    /**
     * Called only from stop while the monitor is held.
     */
    private void interruptSessionExpirationRunnable()
    {
        ThreadUtils.interruptThreadExecution( sessionExpirationRunnableFuture, "Canceling the session expiration runnable thread execution",
                "Failed to cancel the session expiration runnable thread execution" );
    }

    /**
     * Performs the periodic scans until it is interrupted. All durations are held as values
     * compared against System.currentTimeMillis differences.
     */
    private class SessionExpirationRunnable implements Runnable
    {
        /**
         * The source of active sessions and the component that terminates expired ones.
         */
        private ISessionManager sessionManager;

        /**
         * With the default 5 MINUTES, converting to milliseconds gives an interval of 300000.
         */
        private long adjustedExpirationCheckInterval;
        private long adjustedFlowNotStartedExpirationThreshold;
        private long adjustedFlowStatusPushExpirationThreshold;
        private long adjustedFlowStatusPullExpirationThreshold;
        private long adjustedFlowEndedExpirationThreshold;

        /**
         * Set under the outer monitor, by the runnable when it begins or by stop when it cancels
         * the runnable before that. Whichever comes first clears isRunning.
         */
        private boolean started;

        public SessionExpirationRunnable( ISessionManager sessionManager, long expirationCheckInterval, long flowNotStartedExpirationThreshold, long flowStatusPushExpirationThreshold,
                long flowStatusPullExpirationThreshold, long flowEndedExpirationThreshold, TimeUnit timeUnit )
        {
            this.sessionManager = sessionManager;

            // The thresholds are converted once here, so each scan only subtracts and compares.
            adjustedExpirationCheckInterval = TimeUtils.convertToMilliseconds( expirationCheckInterval, timeUnit );
            adjustedFlowNotStartedExpirationThreshold = TimeUtils.convertToMilliseconds( flowNotStartedExpirationThreshold, timeUnit );
            adjustedFlowStatusPushExpirationThreshold = TimeUtils.convertToMilliseconds( flowStatusPushExpirationThreshold, timeUnit );
            adjustedFlowStatusPullExpirationThreshold = TimeUtils.convertToMilliseconds( flowStatusPullExpirationThreshold, timeUnit );
            adjustedFlowEndedExpirationThreshold = TimeUtils.convertToMilliseconds( flowEndedExpirationThreshold, timeUnit );
        }

        @SuppressWarnings( "Duplicates" )
        @Override
        public void run()
        {
            // Under the outer monitor, either this guard or stop claims started first. If stop has
            // already canceled the task, the runnable returns without scanning.
            synchronized ( SessionExpirationManager.this )
            {
                if ( started )
                {
                    return;
                }
                started = true;
            }

            // Thread.interrupted clears the flag when it reads it. An interrupt seen here
            // therefore ends the loop, and execution goes on to the final block that clears
            // isRunning.
            while ( !Thread.interrupted() )
            {
                try
                {
                    // The sleep comes before the scan, so the first check happens one full
                    // interval after start. An interrupt during the sleep lands in the
                    // InterruptedException catch below.
                    ThreadUtils.sleepWithInterruptionException( adjustedExpirationCheckInterval );

                    // Taken once per scan, so every session is compared against the same instant,
                    // and time spent waiting for the lock is not counted.
                    long currentTime = System.currentTimeMillis();
                    if ( logger.isInfoEnabled() )
                    {
                        logger.info( "Checking for sessions expiration - Current time: " + DateTimeManipulationUtils.formatFullDateTime( new Date( currentTime ) ) );
                    }

                    // The whole scan runs inside the lock manager's critical section named by this
                    // class, so a scan does not overlap another holder of that name.
                    lockManager.runnableInterruptiblyCriticalSection( SessionExpirationManager.class.getName(), () -> {

                        List<ISession> sessions = sessionManager.getAllActiveSessions();
                        for ( ISession session : sessions )
                        {
                            // isInterrupted leaves the flag set, so after this early return the
                            // outer while condition sees the interrupt and stops.
                            if ( Thread.currentThread().isInterrupted() )
                            {
                                if ( logger.isDebugEnabled() )
                                {
                                    logger.debug( "Execution was interrupted" );
                                }
                                return;
                            }

                            // Failures are confined to a single session. An exception here is
                            // logged and counted, and the scan moves on to the next session.
                            try
                            {
                                // Statuses are tested in this order: ended or failed, then
                                // running, then created. A session matching none of them is left
                                // untouched.
                                if ( session.isProgressStatusMarkedAsEnded() || session.isProgressStatusMarkedAsFailed() )
                                {
                                    // If this is null, unboxing it for the date or the threshold
                                    // check throws NullPointerException, which the per-session
                                    // catch handles.
                                    Long flowEndedTime = session.getFlowEndedTime();

                                    if ( logger.isInfoEnabled() )
                                    {
                                        logger.info( "Checking for session " + session + " flow ended expiration " + "(Session flow ended time: " + DateTimeManipulationUtils.formatFullDateTime(
                                                new Date( flowEndedTime ) ) + ") - Session scheduled to expire on " + DateTimeManipulationUtils
                                                .formatFullDateTime( new Date( flowEndedTime + adjustedFlowEndedExpirationThreshold ) ) );
                                    }

                                    // Example with a 300000 threshold: a flow ended at 1000000 is
                                    // not expired at 1300000, because the difference is not
                                    // greater than the threshold, but it is expired at 1300001.
                                    if ( isThresholdReached( currentTime, flowEndedTime, adjustedFlowEndedExpirationThreshold ) )
                                    {
                                        expireSession( session, "flow ended expiration threshold" );
                                    }
                                }
                                else if ( session.isProgressStatusMarkedAsRunning() )
                                {
                                    // A running session expires on a stale pull time first. The
                                    // push time is checked only when the pull threshold has not
                                    // been passed.
                                    Long flowStatusPullTime = session.getFlowStatusPullTime();

                                    if ( logger.isInfoEnabled() )
                                    {
                                        logger.info( "Checking for session " + session + " flow status pull expiration " + "(Session flow status pull time: " + DateTimeManipulationUtils
                                                .formatFullDateTime( new Date( flowStatusPullTime ) ) + ") - Session scheduled to expire on " + DateTimeManipulationUtils.formatFullDateTime(
                                                new Date( flowStatusPullTime + adjustedFlowStatusPullExpirationThreshold ) ) );
                                    }

                                    if ( isThresholdReached( currentTime, flowStatusPullTime, adjustedFlowStatusPullExpirationThreshold ) )
                                    {
                                        expireSession( session, "flow status pull expiration threshold" );
                                    }
                                    else
                                    {
                                        // Reached only when the pull check did not expire the
                                        // session, so a session is never expired twice in one
                                        // scan.
                                        Long flowStatusPushTime = session.getFlowStatusPushTime();

                                        if ( logger.isInfoEnabled() )
                                        {
                                            logger.info( "Checking for session " + session + " flow status push expiration " + "(Session flow status push time: " + DateTimeManipulationUtils
                                                    .formatFullDateTime( new Date( flowStatusPushTime ) ) + ") - Session scheduled to expire on " + DateTimeManipulationUtils
                                                    .formatFullDateTime( new Date( flowStatusPushTime + adjustedFlowStatusPushExpirationThreshold ) ) );
                                        }

                                        if ( isThresholdReached( currentTime, flowStatusPushTime, adjustedFlowStatusPushExpirationThreshold ) )
                                        {
                                            expireSession( session, "flow status push expiration threshold" );
                                        }
                                    }
                                }
                                else if ( session.isProgressStatusMarkedAsCreated() )
                                {
                                    // A session that was created but never started expires based
                                    // on its creation time.
                                    Long sessionCreationTime = session.getCreationTime();

                                    if ( logger.isInfoEnabled() )
                                    {
                                        logger.info( "Checking for session " + session + " flow not started expiration " + "(Session creation time: " + DateTimeManipulationUtils
                                                .formatFullDateTime( new Date( sessionCreationTime ) ) + ") - Session scheduled to expire on " + DateTimeManipulationUtils
                                                .formatFullDateTime( new Date( sessionCreationTime + adjustedFlowNotStartedExpirationThreshold ) ) );
                                    }

                                    if ( isThresholdReached( currentTime, sessionCreationTime, adjustedFlowNotStartedExpirationThreshold ) )
                                    {
                                        expireSession( session, "flow not started expiration threshold" );
                                    }
                                }
                            }
                            catch ( Exception e )
                            {
                                // The warning is logged and the metric counted, and the loop then
                                // goes on to the next session.
                                logger.warn( "Un-expected exception during session " + session + " expiration management - Continuing to the next session", e );

                                monitoringService.submitCounterIncrementMetric( new HandledExceptionCounterMetric( e ) );
                            }
                        }
                    } );

                    // The next check time logged here assumes the next scan starts one interval
                    // after currentTime. The actual sleep starts only after this scan ends.
                    if ( logger.isInfoEnabled() )
                    {
                        logger.info( "Finished checking for sessions expiration - Next check time: " + DateTimeManipulationUtils
                                .formatFullDateTime( new Date( currentTime + adjustedExpirationCheckInterval ) ) );
                    }
                }
                catch ( InterruptedException e )
                {
                    if ( logger.isDebugEnabled() )
                    {
                        logger.debug( "Execution was interrupted" );
                    }
                    // Leaving the loop lets the block below clear isRunning, which completes a
                    // stop.
                    break;
                }
                catch ( Exception e )
                {
                    // Any other exception, including one from the lock manager, is logged and
                    // counted, and the loop sleeps again rather than ending.
                    logger.warn( "Un-expected exception during session expiration management loop - Continuing to the next loop", e );

                    monitoringService.submitCounterIncrementMetric( new HandledExceptionCounterMetric( e ) );
                }
            }

            // This uses the same monitor as start, stop and isRunning. Apart from stop on a
            // runnable that never began, clearing the flag here is the only way it becomes false
            // after a start.
            synchronized ( SessionExpirationManager.this )
            {
                isRunning = false;
            }
        }

        /**
         * The comparison is strict: a difference equal to the threshold does not expire the
         * session.
         */
        private boolean isThresholdReached( long currentTime, long lastMarkedTime, long threshold )
        {
            return ( currentTime - lastMarkedTime ) > threshold;
        }

        /**
         * Steps run in a fixed order: before-listeners, marking the session failed, termination,
         * then after-listeners. A SessionManagementException from any of them skips the remaining
         * steps and is logged and counted here. Any other exception reaches the per-session catch
         * in run.
         */
        private void expireSession( ISession session, String reasonMessage )
        {
            if ( logger.isInfoEnabled() )
            {
                logger.info( "Session " + session + " has expired on " + reasonMessage + " - Terminating the session" );
            }

            try
            {
                //Notify the session expiration listeners on before session termination as part of the session expiration process
                notifyOnBeforeSessionTermination( session );

                //Mark the session as failed
                session.markProgressStatusAsFailed( "Session " + session + " was expired", "Session " + session + " was expired" );

                //Terminate the session
                sessionManager.terminateSession( session );

                //Notify the session expiration listeners on after session termination as part of the session expiration process
                notifyOnAfterSessionTermination( session );
            }
            catch ( SessionManagementException e )
            {
                logger.warn( "Error while terminating session " + session + " as part of session expiration management", e );

                monitoringService.submitCounterIncrementMetric( new HandledExceptionCounterMetric( e ) );
            }
        }

        /**
         * Listeners see the session before its status is changed and before it is terminated.
         */
        private void notifyOnBeforeSessionTermination( ISession session ) throws SessionManagementException
        {
            if ( logger.isTraceEnabled() )
            {
                logger.trace( "Notifying session expiration listeners on before session termination for session " + session );
            }

            // Listeners are called in registration order. One that throws stops the remaining
            // listeners and the rest of the expiration steps for this session.
            // A copy is iterated, so a listener added or removed meanwhile does not break the loop.
            for ( ISessionExpirationListener sessionExpirationListener : new ArrayList<>( sessionExpirationListeners ) )
            {
                if ( logger.isTraceEnabled() )
                {
                    logger.trace( "Notifying session expiration listener " + sessionExpirationListener + " on before session termination for session " + session );
                }

                sessionExpirationListener.notifyBeforeTermination( session );
            }
        }

        /**
         * Reached only when termination returned normally. As with the before-listeners, a copy of
         * the list is iterated in registration order, and a listener that throws stops the rest.
         */
        private void notifyOnAfterSessionTermination( ISession session ) throws SessionManagementException
        {
            if ( logger.isTraceEnabled() )
            {
                logger.trace( "Notifying session expiration listeners on after session termination for session " + session );
            }

            for ( ISessionExpirationListener sessionExpirationListener : new ArrayList<>( sessionExpirationListeners ) )
            {
                if ( logger.isTraceEnabled() )
                {
                    logger.trace( "Notifying session expiration listener " + sessionExpirationListener + " on after session termination for session " + session );
                }

                sessionExpirationListener.notifyAfterTermination( session );
            }
        }
    }
}

package com.zalvavel.instrumentedtest.common.model.state;

import java.io.Serializable;

/**
 * Progress status, start and end times (epoch milliseconds) and failure messages of an execution.
 * Serializable both by Java serialization and, through its getters and setters, by Jackson.
 */
public class ExecutionState implements Serializable {

    private ProgressStatus progressStatus;
    private Long startTime;
    private Long endTime;
    /**
     * Failure message meant for the user, while detailedFailureMessage carries the technical details.
     */
    private String userFailureMessage;
    private String detailedFailureMessage;

    public ExecutionState() {
    }

    public ProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus progressStatus) {
        this.progressStatus = progressStatus;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getUserFailureMessage() {
        return userFailureMessage;
    }

    public void setUserFailureMessage(String userFailureMessage) {
        this.userFailureMessage = userFailureMessage;
    }

    public String getDetailedFailureMessage() {
        return detailedFailureMessage;
    }

    public void setDetailedFailureMessage(String detailedFailureMessage) {
        this.detailedFailureMessage = detailedFailureMessage;
    }

    /**
     * Returns a new state with the same values. Subclasses override it to copy their own fields too.
     */
    public ExecutionState createCopy() {
        ExecutionState executionState = new ExecutionState();
        executionState.progressStatus = progressStatus;
        executionState.startTime = startTime;
        executionState.endTime = endTime;
        executionState.userFailureMessage = userFailureMessage;
        executionState.detailedFailureMessage = detailedFailureMessage;
        return executionState;
    }

    @Override
    public String toString() {
        return "ExecutionState{" +
                "progressStatus=" + progressStatus +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", userFailureMessage='" + userFailureMessage + '\'' +
                ", detailedFailureMessage='" + detailedFailureMessage + '\'' +
                '}';
    }

}

/*
 * Plain holder of five session times, which DefaultSession reads and writes as a whole through a
 * state manager under the session id. A new instance has every time null. DefaultSession sets
 * creationTime in init, flowEndedTime when marking a failure and terminationTime on terminate. It
 * needs the no-argument constructor and getter and setter pairs to be rebuilt field by field.
 */
package com.zalvavel.instrumentedtest.common.management.session;

import java.io.Serializable;

/**
 * The times marked on a session, in milliseconds since the epoch; null while not marked.
 * Serializable both by Java serialization and, through its getters and setters, by Jackson.
 */
public class SessionState implements Serializable {

	private Long creationTime;
	private Long flowStatusPushTime;
	private Long flowStatusPullTime;
	private Long flowEndedTime;
	private Long terminationTime;

	/**
	 * DefaultSession also builds one of these when no state is stored, so every getter on a
	 * missing session returns null.
	 */
	public SessionState() {
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long creationTime) {
		this.creationTime = creationTime;
	}

	public Long getFlowStatusPushTime() {
		return flowStatusPushTime;
	}

	public void setFlowStatusPushTime(Long flowStatusPushTime) {
		this.flowStatusPushTime = flowStatusPushTime;
	}

	public Long getFlowStatusPullTime() {
		return flowStatusPullTime;
	}

	public void setFlowStatusPullTime(Long flowStatusPullTime) {
		this.flowStatusPullTime = flowStatusPullTime;
	}

	public Long getFlowEndedTime() {
		return flowEndedTime;
	}

	public void setFlowEndedTime(Long flowEndedTime) {
		this.flowEndedTime = flowEndedTime;
	}

	public Long getTerminationTime() {
		return terminationTime;
	}

	public void setTerminationTime(Long terminationTime) {
		this.terminationTime = terminationTime;
	}

	@Override
	public String toString() {
		// Used in logs; an unmarked time prints as "null".
		return "SessionState{" +
				"creationTime=" + creationTime +
				", flowStatusPushTime=" + flowStatusPushTime +
				", flowStatusPullTime=" + flowStatusPullTime +
				", flowEndedTime=" + flowEndedTime +
				", terminationTime=" + terminationTime +
				'}';
	}
}

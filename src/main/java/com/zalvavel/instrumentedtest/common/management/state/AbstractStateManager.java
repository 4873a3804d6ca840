/*
 * Template base for key-to-state stores. Each public operation logs at trace level and delegates
 * to a protected Impl hook that a subclass supplies. Each one is also marked for Spring Retry:
 * when called through a Spring retry proxy, an InternalStateManagementRuntimeException from a hook
 * causes up to three attempts in total, three seconds apart, while other exceptions pass straight
 * through.
 */
package com.zalvavel.instrumentedtest.common.management.state;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractStateManager<K, S> implements IStateManager<K, S> {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractStateManager.class);

	@Override
	@Retryable(include = {InternalStateManagementRuntimeException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public <E extends S> E fetchState(K key, Class<E> clazz) {
		if (logger.isTraceEnabled()) {
			logger.trace("Fetching state of class " + clazz + " for key " + key);
		}
		S state = fetchStateImpl(key, clazz);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Fetched state " + state + " of class " + clazz + " for key " + key);
		}
		
		// Unchecked cast: the hook returns S, so a stored object of another subtype only fails
		// with ClassCastException where the caller uses it as E. A null from the hook comes back
		// as null.
		return (E)state;
	}

	/**
	 * The requested class reaches the hook only as a hint; the base class never checks the result
	 * against it.
	 */
	protected abstract <E extends S> S fetchStateImpl(K key, Class<E> clazz);

	@Override
	@Retryable(include = {InternalStateManagementRuntimeException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public Set<K> fetchAllStateKeys() {
		if (logger.isTraceEnabled()) {
			logger.trace("Fetching all state keys");
		}
		Set<K> stateKeys = fetchAllStateKeysImpl();
		
		if (logger.isTraceEnabled()) {
			logger.trace("Fetch all state keys " + stateKeys);
		}
		
		// Copies the hook's set, so callers get a mutable HashSet that is detached from whatever
		// view the subclass returned.
		return new HashSet<>(stateKeys);
	}

	protected abstract Set<K> fetchAllStateKeysImpl();

	@Override
	@Retryable(include = {InternalStateManagementRuntimeException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public void updateState(K key, S state) {
		if (logger.isTraceEnabled()) {
			logger.trace("Updating state " + state + " for key " + key);
		}
		updateStateImpl(key, state);
	}
	
	protected abstract void updateStateImpl(K key, S state);

	@Override
	@Retryable(include = {InternalStateManagementRuntimeException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public void clearState(K key) {
		if (logger.isTraceEnabled()) {
			logger.trace("Clearing state for key " + key);
		}
		clearStateImpl(key);
	}
	
	protected abstract void clearStateImpl(K key);

	@Override
	@Retryable(include = {InternalStateManagementRuntimeException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public void clearAllState() {
		if (logger.isTraceEnabled()) {
			logger.trace("Clearing all state");
		}
		clearAllStateImpl();
	}
	
	protected abstract void clearAllStateImpl();
	
}

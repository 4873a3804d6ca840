package com.zalvavel.instrumentedtest.common.management.state.impl;

import com.zalvavel.instrumentedtest.common.management.state.AbstractStateManager;
import com.zalvavel.instrumentedtest.common.management.state.InternalStateManagementRuntimeException;
import com.zalvavel.instrumentedtest.common.management.state.StateManagementRuntimeException;

import java.util.Set;

import org.redisson.api.RMap;
import org.redisson.api.RedissonClient;
import org.redisson.client.RedisException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A state manager that persists state information in Redis.
 * <p>The state map is identified by a specific resource ID, which is set in
 * the class constructor and can serve as the namespace for a set of related
 * state objects.</p>
 * 
 * @param <K> The state map key type class.
 * @param <S> The state object type class.
 */
public class RedisStateManager<K, S> 
		extends AbstractStateManager<K, S> {
	
	private static final Logger logger = LoggerFactory.getLogger(RedisStateManager.class);
	
	/**
	 * Every *Impl method dereferences this, so it must be injected or set through
	 * setRedissonClient before first use.
	 */
	@Autowired
	private RedissonClient redissonClient;
	
	private String resourceId;

	/**
	 * Constructs a new state manager.<br>
	 * 
	 * Note that the state manager will locate the Redis client by autowiring by type.
	 * 
	 * @param resourceId The resource ID.
	 */
	public RedisStateManager(String resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	protected <E extends S> S fetchStateImpl(K key, Class<E> clazz) {
		try {
			// The Redis hash named by resourceId holds all keys of this manager; each call looks
			// it up again.
			RMap<K, S> stateMap = redissonClient.getMap(resourceId);
			// Returns null when the key has no stored state.
			return stateMap.get(key);
		}
		catch (RedisException e) {
			throw new InternalStateManagementRuntimeException("Failed to fetch state of class " + clazz + " for key " + key, e);
		}
		catch (Exception e) {
			throw new StateManagementRuntimeException("Failed to fetch state of class " + clazz + " for key " + key, e);
		}
	}

	@Override
	protected Set<K> fetchAllStateKeysImpl() {
		try {
			RMap<K, S> stateMap = redissonClient.getMap(resourceId);
			// The base class copies this set before returning it.
			return stateMap.keySet();
		}
		catch (RedisException e) {
			throw new InternalStateManagementRuntimeException("Failed to fetch all state keys", e);
		}
		catch (Exception e) {
			throw new StateManagementRuntimeException("Failed to fetch all state keys", e);
		}
	}

	@Override
	protected void updateStateImpl(K key, S state) {
		try {
			RMap<K, S> stateMap = redissonClient.getMap(resourceId);
			// fastPut does not return the previous value, saving the transfer of the old state; an
			// existing key is overwritten.
			stateMap.fastPut(key, state);
		}
		catch (RedisException e) {
			throw new InternalStateManagementRuntimeException("Failed to update state " + state + " for key " + key, e);
		}
		catch (Exception e) {
			throw new StateManagementRuntimeException("Failed to update state " + state + " for key " + key, e);
		}
	}

	@Override
	protected void clearStateImpl(K key) {
		try {
			RMap<K, S> stateMap = redissonClient.getMap(resourceId);
			// Removing a key that has no state is not an error.
			stateMap.remove(key);
		}
		catch (RedisException e) {
			throw new InternalStateManagementRuntimeException("Failed to clear state for key " + key, e);
		}
		catch (Exception e) {
			throw new StateManagementRuntimeException("Failed to clear state for key " + key, e);
		}
	}

	@Override
	protected void clearAllStateImpl() {
		try {
			RMap<K, S> stateMap = redissonClient.getMap(resourceId);
			// Empties the whole hash, dropping state for every key under this resourceId.
			stateMap.clear();
		}
		catch (RedisException e) {
			throw new InternalStateManagementRuntimeException("Failed to clear all state", e);
		}
		catch (Exception e) {
			throw new StateManagementRuntimeException("Failed to clear all state", e);
		}
	}
	
	public void setRedissonClient(RedissonClient redissonClient) {
		this.redissonClient = redissonClient;
	}

}

package com.zalvavel.instrumentedtest.common.management.state;

import java.util.Set;

/**
 * Keeps state objects of type S under keys of type K.
 */
public interface IStateManager<K, S> {

	/**
	 * Fetch the state stored for the key.
	 * 
	 * @return The state, or null when none is stored
	 */
	<E extends S> E fetchState(K key, Class<E> clazz);

	/**
	 * Fetch all keys that have a state stored.
	 */
	Set<K> fetchAllStateKeys();

	/**
	 * Store the state for the key, replacing any earlier one.
	 */
	void updateState(K key, S state);

	/**
	 * Remove the state stored for the key.
	 */
	void clearState(K key);

	/**
	 * Remove the states of all keys.
	 */
	void clearAllState();

}

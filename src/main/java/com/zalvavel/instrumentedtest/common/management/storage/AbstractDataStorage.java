/*
 * Template base for a named data store that hands out string storage ids for the objects it
 * stores. Public operations are synchronized on the instance, log at trace level, refuse to run
 * once the deleted flag is set, and delegate to protected hooks that a subclass implements. Under
 * a Spring retry proxy, an InternalDataStorageManagementException from a hook is retried for up to
 * three attempts, three seconds apart. After a successful delete, every later store, retrieve,
 * remove or delete throws DataStorageManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.storage;

import com.zalvavel.instrumentedtest.common.utils.FileManagementUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractDataStorage<D> 
		implements IDataStorage<D> {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractDataStorage.class);

	protected String storageName;
	/**
	 * Set only by delete, after deleteStorage returns, and read under the instance lock.
	 */
	private boolean deleted = false;
	
	public AbstractDataStorage(String storageName) {
		this.storageName = storageName;
	}
	
	@Override
	@Retryable(include = {InternalDataStorageManagementException.class}, 
		maxAttempts = 3, 
		backoff = @Backoff(delay = 3000))
	public synchronized String store(D data) throws DataStorageManagementException {
		if (logger.isTraceEnabled()) {
			logger.trace("Storing data " + data + " in data storage " + storageName);
		}
		
		// Thrown as the base DataStorageManagementException, which the retry annotation does not
		// include, so a call on a deleted storage is not retried.
		if (deleted) {
			throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
		}
		
		String storageId = storeData(data);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Stored data " + data + " under storage id " + storageId + " in data storage " + storageName);
		}
		
		return storageId;
	}

	protected abstract String storeData(D data) throws DataStorageManagementException;

	@Override
	@Retryable(include = {InternalDataStorageManagementException.class}, 
		maxAttempts = 3, 
		backoff = @Backoff(delay = 3000))
	public synchronized D retrieve(String storageId) throws DataStorageManagementException {
		if (logger.isTraceEnabled()) {
			logger.trace("Retrieving data for storage id " + storageId + " from data storage " + storageName);
		}
		
		if (deleted) {
			throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
		}
		
		D data = retrieveData(storageId);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Retrieved data " + data + " for storage id " + storageId + " from data storage " + storageName);
		}
		
		return data;
	}

	protected abstract D retrieveData(String storageId) throws DataStorageManagementException;

	@Override
	@Retryable(include = {InternalDataStorageManagementException.class}, 
		maxAttempts = 3, 
		backoff = @Backoff(delay = 3000))
	public synchronized void remove(String storageId) throws DataStorageManagementException {
		if (logger.isTraceEnabled()) {
			logger.trace("Removing data for storage id " + storageId + " from data storage " + storageName);
		}
		
		if (deleted) {
			throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
		}
		
		removeData(storageId);
	}

	protected abstract void removeData(String storageId) throws DataStorageManagementException;
	
	@Override
	public synchronized D retrieveAndRemove(String storageId) throws DataStorageManagementException {
		// Both steps run under the lock already held, because synchronized is reentrant, so no
		// other synchronized call on this storage can slip in between fetching and removing.
		D data = retrieve(storageId);
		remove(storageId);
		
		return data;
	}

	@Override
	@Retryable(include = {InternalDataStorageManagementException.class}, 
		maxAttempts = 3, 
		backoff = @Backoff(delay = 3000))
	public synchronized void delete() throws DataStorageManagementException {
		if (logger.isTraceEnabled()) {
			logger.trace("Deleting data storage " + storageName);
		}
		
		if (deleted) {
			throw new DataStorageManagementException("Data storage " + storageName + " is already marked as deleted");
		}
		
		// The flag is set only after the hook succeeds, so a failed deleteStorage leaves the
		// storage usable and the delete can be tried again.
		deleteStorage();
		this.deleted = true;
	}

	protected abstract void deleteStorage() throws DataStorageManagementException;

	@Override
	public synchronized boolean isDeleted() {
		return deleted;
	}
	
	@Override
	public String getStorageName() {
		return storageName;
	}
	
	/**
	 * Treats the storage id like a file name and returns what
	 * FileManagementUtils.extractFileExtension yields for it.
	 */
	protected String extractSuffixFromStorageId(String storageId) {
		return FileManagementUtils.extractFileExtension(storageId);
	}

}

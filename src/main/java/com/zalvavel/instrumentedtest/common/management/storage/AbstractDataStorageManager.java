/*
 * Caches one data storage per name. acquireStorage normalizes the name through adjustStorageName,
 * then returns the cached storage or builds one with the createStorage hook and caches it.
 * removeStorage deletes a storage through the deleteStorage hook and then drops it from the cache.
 * Both methods are synchronized on the manager, which guards the plain HashMap.
 */
package com.zalvavel.instrumentedtest.common.management.storage;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;

public abstract class AbstractDataStorageManager<D> 
		implements IDataStorageManager<D> {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractDataStorageManager.class);
	
	@Autowired
	protected DataStorageProvider<D> dataStorageProvider;
	/**
	 * Keyed by the adjusted name; a name maps to the same storage object until removeStorage drops
	 * it.
	 */
	protected Map<String, IDataStorage<D>> storageMap = new HashMap<>();
	
	@Override
	@Retryable(include = {InternalDataStorageManagementException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public synchronized IDataStorage<D> acquireStorage(String storageName) throws DataStorageManagementException {
		if (logger.isTraceEnabled()) {
			logger.trace("Acquiring data storage " + storageName);
		}
		
		storageName = adjustStorageName(storageName);
		
		IDataStorage<D> dataStorage = storageMap.get(storageName);
		if (dataStorage == null) {
			dataStorage = createStorage(storageName);
			
			if (logger.isTraceEnabled()) {
				logger.trace("Created data storage " + dataStorage + " for storage name " + storageName);
			}
			
			storageMap.put(storageName, dataStorage);
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace("Acquired data storage " + dataStorage + " for storage name " + storageName);
		}
		
		return dataStorage;
	}

	protected abstract IDataStorage<D> createStorage(String storageName) throws DataStorageManagementException;

	@Override
	@Retryable(include = {InternalDataStorageManagementException.class}, 
			maxAttempts = 3, 
			backoff = @Backoff(delay = 3000))
	public synchronized void removeStorage(IDataStorage<D> dataStorage) throws DataStorageManagementException {
		
		String storageName = dataStorage.getStorageName();
		if (logger.isTraceEnabled()) {
			logger.trace("Removing data storage " + storageName);
		}
		
		// A storage deleted directly through its own delete is not deleted again, but its map
		// entry is dropped, so its name gets a new storage.
		if (dataStorage.isDeleted()) {
			if (logger.isInfoEnabled()) {
				logger.info("Data storage " + storageName + " was already deleted - Ignoring the remove storage call");
			}
			
			// The two-argument remove drops the entry only while it still maps to this exact
			// instance, so a newer storage cached under the same name stays.
			storageMap.remove(storageName, dataStorage);
			return;
		}
		
		deleteStorage(dataStorage);
		// The entry is removed only after a successful delete, so if deleting throws, the entry
		// stays cached and a later call can still find and remove it.
		storageMap.remove(storageName);
	}
	
	protected void deleteStorage(IDataStorage<D> dataStorage) throws DataStorageManagementException {
		dataStorage.delete();
	}

	/**
	 * Returns the name unchanged by default; an override can map several input names onto one
	 * cache key.
	 */
	protected String adjustStorageName(String storageName) {
		return storageName;
	}
	
	public void setDataStorageProvider(DataStorageProvider<D> dataStorageProvider) {
		this.dataStorageProvider = dataStorageProvider;
	}
	
}

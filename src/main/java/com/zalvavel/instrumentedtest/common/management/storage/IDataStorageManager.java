package com.zalvavel.instrumentedtest.common.management.storage;

/**
 * Hands out data storages by name and removes them.
 */
public interface IDataStorageManager<D> {

	/**
	 * Return the storage of the given name, creating it when there is none.
	 */
	IDataStorage<D> acquireStorage(String storageName) throws DataStorageManagementException;

	/**
	 * Delete the storage and forget it.
	 */
	void removeStorage(IDataStorage<D> dataStorage) throws DataStorageManagementException;

}

package com.zalvavel.instrumentedtest.common.management.storage;

/**
 * Named storage that keeps data of type D under the ids it hands out.
 */
public interface IDataStorage<D> {

	/**
	 * Store the data.
	 * 
	 * @return Storage id to retrieve the data with
	 */
	String store(D data) throws DataStorageManagementException;

	/**
	 * Retrieve the data stored under the storage id.
	 */
	D retrieve(String storageId) throws DataStorageManagementException;

	/**
	 * Remove the data stored under the storage id.
	 */
	void remove(String storageId) throws DataStorageManagementException;

	/**
	 * Retrieve the data stored under the storage id and then remove it.
	 */
	D retrieveAndRemove(String storageId) throws DataStorageManagementException;

	/**
	 * Delete the storage; it cannot be used afterwards.
	 */
	void delete() throws DataStorageManagementException;

	boolean isDeleted();

	String getStorageName();

}

/*
 * Factory that builds a data storage from its description object.
 */
package com.zalvavel.instrumentedtest.common.management.storage;

public interface DataStorageProvider<D> {
	
	IDataStorage<D> createDataStorage(IDataStorageInfo dataStorageInfo);

}

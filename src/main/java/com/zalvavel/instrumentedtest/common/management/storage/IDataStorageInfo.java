/*
 * Describes a data storage; the only thing it carries here is the storage's name.
 */
package com.zalvavel.instrumentedtest.common.management.storage;

public interface IDataStorageInfo {
	
	String getStorageName();

}

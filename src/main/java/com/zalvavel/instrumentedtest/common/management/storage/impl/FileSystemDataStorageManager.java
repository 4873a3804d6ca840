/*
 * Creates file-system storages by passing the data storage provider an info object that holds only
 * the storage name; subclasses such as the configurable-folder manager override createStorage to
 * pass info with more settings.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.zalvavel.instrumentedtest.common.management.storage.AbstractDataStorageManager;
import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorage;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link IDataStorageManager} interface over the file-system.
 * <p>
 */
public class FileSystemDataStorageManager extends AbstractDataStorageManager<File> {
    private static final Logger logger = LoggerFactory.getLogger(FileSystemDataStorageManager.class);

    @Override
    protected IDataStorage<File> createStorage(String storageName) throws DataStorageManagementException {
        return dataStorageProvider.createDataStorage(new FileSystemDataStorageInfo(storageName));
    }
}

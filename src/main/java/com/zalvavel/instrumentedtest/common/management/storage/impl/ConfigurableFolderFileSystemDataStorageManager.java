package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorage;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link IDataStorageManager} interface over the file-system.<br>
 * The root folder is the configurable path parameter that can be set upon the construction
 * <p>
 */
public class ConfigurableFolderFileSystemDataStorageManager extends FileSystemDataStorageManager {
    private static final Logger logger = LoggerFactory.getLogger(ConfigurableFolderFileSystemDataStorageManager.class);

    private String configurablePath;

    /**
     * Convenience constructor
     * @param configurablePath The root path to store data under
     */
    public ConfigurableFolderFileSystemDataStorageManager(String configurablePath) {
        // Every storage created by this manager shares this folder, so their files sit side by
        // side and are kept apart only by the ids.
        this.configurablePath = configurablePath;
    }

    @Override
    protected IDataStorage<File> createStorage(String storageName) throws DataStorageManagementException {
        // Overrides the base manager so the info also carries the configured folder.
        return dataStorageProvider.createDataStorage(new ConfigurableFolderFileSystemDataStorageInfo(storageName, configurablePath));
    }
}

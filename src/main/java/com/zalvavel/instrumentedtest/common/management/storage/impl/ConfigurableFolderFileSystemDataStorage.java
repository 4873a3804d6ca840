package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageInfo;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link File}-based implementation of the {@link IDataStorage} interface.<br>
 * Storage is done under the specific configured path in the constructor, which can be an absolute path<br>
 * <p>
 */
class ConfigurableFolderFileSystemDataStorage extends AbstractFileSystemDataStorage {
    private static final Logger logger = LoggerFactory.getLogger(ConfigurableFolderFileSystemDataStorage.class);

    private String configurablePath;

    private ConfigurableFolderFileSystemDataStorage() {
        super(null);
    }

    /**
     * The info must be a ConfigurableFolderFileSystemDataStorageInfo; any other type fails with a
     * ClassCastException.
     */
    public ConfigurableFolderFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo);
        ConfigurableFolderFileSystemDataStorageInfo configurableFolderFileSystemDataStorageInfo = (ConfigurableFolderFileSystemDataStorageInfo)dataStorageInfo;
        configurablePath = configurableFolderFileSystemDataStorageInfo.getConfigurablePath();
    }

    @Override
    protected Path acquireFilePath(String storageId) {
        // The id is joined under the configured folder, e.g. "/data/store" and "<random>app.apk"
        // give "/data/store/<random>app.apk". A relative folder resolves against the working
        // directory.
        return Paths.get(configurablePath, storageId);
    }
}

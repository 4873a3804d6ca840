/*
 * Stores files under a folder path resolved by FileManagementUtils from each storage id, with
 * every store, retrieve and remove step done by the file-system base class.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageInfo;
import com.zalvavel.instrumentedtest.common.utils.FileManagementUtils;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link File}-based implementation of the {@link IDataStorage} interface.<br>
 * Storage is done under the temporary folder.<br>
 * <p>
 */
class TemporaryFolderFileSystemDataStorage extends AbstractFileSystemDataStorage {
    private static final Logger logger = LoggerFactory.getLogger(TemporaryFolderFileSystemDataStorage.class);

    private TemporaryFolderFileSystemDataStorage() {
        super(null);
    }

    /**
     * The base constructor reads only the storage name; no other setting is needed here.
     */
    public TemporaryFolderFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo);
    }

    @Override
    protected Path acquireFilePath(String storageId) {
        // The path depends on the storage id alone, not the storage name, so storages of this type
        // are kept apart only by their random-prefixed ids.
        return FileManagementUtils.acquireTemporaryFolderPath(storageId);
    }
}

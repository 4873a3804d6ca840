package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageInfo;

/**
 * Implementation of the {@link IDataStorageInfo} interface for the {@link TemporaryFolderFileSystemDataStorage}
 */
public class FileSystemDataStorageInfo implements IDataStorageInfo {
    /**
     * Carries only the name, because the temporary-folder and user-folder storages derive their
     * location without extra settings.
     */
    private String storageName;

    /**
     * Convenience constructor
     * @param storageName the name of the new storage
     */
    public FileSystemDataStorageInfo(String storageName) {
        this.storageName = storageName;
    }

    @Override
    public String getStorageName() {
        return storageName;
    }

    @Override
    public String toString() {
        return "FileSystemDataStorageInfo{" +
                "storageName='" + storageName + '\'' +
                '}';
    }
}

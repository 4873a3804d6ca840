package com.zalvavel.instrumentedtest.common.management.storage.impl;

/**
 * Implementation of {@link IDataStorageInfo} for the {@link ConfigurableFolderFileSystemDataStorage}
 */
public class ConfigurableFolderFileSystemDataStorageInfo extends FileSystemDataStorageInfo {
    /**
     * Root folder for stored files; it may be absolute or relative.
     */
    private String configurablePath;

    /**
     * Convenience constructor
     * @param storageName the name of the new storage
     * @param configurablePath file system path to create the new storage
     */
    public ConfigurableFolderFileSystemDataStorageInfo(String storageName, String configurablePath) {
        super(storageName);
        this.configurablePath = configurablePath;
    }

    /**
     * @return file system path for the new storage
     */
    public String getConfigurablePath() {
        return configurablePath;
    }

    @Override
    public String toString() {
        // The base class's toString is appended, so the storage name also appears.
        return "ConfigurableFolderFileSystemDataStorageInfo{" +
                "configurablePath='" + configurablePath + '\'' +
                "} " + super.toString();
    }
}

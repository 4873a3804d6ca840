/*
 * Stores files by copying them to a path that each subclass derives from a storage id in
 * acquireFilePath. storeData builds the id from a random string plus the source file name and
 * copies the file there. retrieveData copies the stored file into a new temporary file, and
 * removeData deletes it. All three resolve their path through acquireFilePath, so it must map a
 * given id to the same path on every call. I/O and utility failures are rethrown as
 * DataStorageManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.zalvavel.instrumentedtest.common.management.storage.AbstractDataStorage;
import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageInfo;
import com.zalvavel.instrumentedtest.common.utils.FileManagementUtils;
import com.zalvavel.instrumentedtest.common.utils.RandomUtils;
import com.zalvavel.instrumentedtest.common.utils.exception.UtilsException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileCopyUtils;

/**
 * Abstract file-system implementation for the {@link IDataStorage} interface
 * <p>
 */
public abstract class AbstractFileSystemDataStorage extends AbstractDataStorage<File> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractFileSystemDataStorage.class);

    /**
     * Only the storage name is read here; any other settings in the info object are read by the
     * subclass constructors.
     */
    public AbstractFileSystemDataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo.getStorageName());
    }

    /**
     * This is a no-op, so files stored earlier stay on disk after the storage is deleted; they go
     * away only through removeData.
     */
    @Override
    protected void deleteStorage() throws DataStorageManagementException {
        // nothing to delete for the file system
    }

    @Override
    protected String storeData(File data) throws DataStorageManagementException {
        // The check runs before an id is made, so a missing source file never gets a storage id or
        // a target file.
        if(!Files.exists(data.toPath())){
            throw new DataStorageManagementException("Data file "+data+" does not exist");
        }

        String storageId;
        try {
            // If the random part is R and the file is report.txt, the id is Rreport.txt; the id
            // keeps the file's ending, and retrieveData passes extractSuffixFromStorageId of this
            // id when it creates its temporary file.
            storageId = RandomUtils.nextRandomStringValue() + data.getName();
            Path filePath = acquireFilePath(storageId);

            if(logger.isTraceEnabled()){
                logger.trace("Acquired file path "+filePath+" for storage id "+storageId);
            }

            File file = FileManagementUtils.createFile(filePath.toFile());
            // The target file is created first and then filled with the source bytes; the source
            // file is left in place.
            FileCopyUtils.copy(data, file);
            return storageId;
        } catch (UtilsException|IOException e) {
            throw new DataStorageManagementException("Error storing data file "+data, e);
        }
    }

    /**
     * Construct a path for storing the given storage id
     * @param storageId storage id to construct a path for
     * @return path for storing the given storage id
     */
    protected abstract Path acquireFilePath(String storageId);

    @Override
    protected File retrieveData(String storageId) throws DataStorageManagementException {
        try {
            // The stored file itself is never returned; the caller gets a temporary copy it can
            // change or delete without affecting the storage.
            Path data = acquireFilePath(storageId);
            if(!Files.exists(data)){
                // This is thrown inside the try, but the catch only takes IOException and
                // UtilsException, so it reaches the caller unwrapped.
                throw new DataStorageManagementException("Data file does not exist for storage id "+storageId);
            }
            File dataFile = data.toFile();
            File file = FileManagementUtils.createTemporaryFile(extractSuffixFromStorageId(storageId));
            FileCopyUtils.copy(dataFile, file);
            return file;
        } catch (IOException|UtilsException e) {
            throw new DataStorageManagementException("Error retrieving data file for storage id "+storageId, e);
        }
    }

    @Override
    protected void removeData(String storageId) throws DataStorageManagementException {
        Path data = acquireFilePath(storageId);
        // Checking first reports a missing id as a storage error naming the id, instead of the
        // NoSuchFileException that Files.delete would raise.
        if(!Files.exists(data)){
            throw new DataStorageManagementException("Data file does not exist for storage id "+storageId);
        }

        try {
            Files.delete(data);
        } catch (IOException e) {
            throw new DataStorageManagementException("Error removing data file "+data+" for storage id "+storageId, e);
        }
    }
}

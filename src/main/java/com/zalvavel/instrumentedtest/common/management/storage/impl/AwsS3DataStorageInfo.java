package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.amazonaws.services.s3.AmazonS3;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageInfo;

/**
 *  Implementation of {@link IDataStorageInfo} for the {@link AwsS3DataStorage}
 */
public class AwsS3DataStorageInfo implements IDataStorageInfo {
    /**
     * The client comes from the manager and is shared by every storage it creates.
     */
    private String storageName;
    private AmazonS3 amazonS3Client;
    private String bucketName;

    /**
     * Convenience constructor
     * @param storageName the name of the storage
     * @param amazonS3Client aws s3 client to use
     * @param bucketName the bucket name for the new storage
     */
    public AwsS3DataStorageInfo(String storageName, AmazonS3 amazonS3Client, String bucketName) {
        // Values are stored as given, with no checks for null or empty input.
        this.storageName = storageName;
        this.amazonS3Client = amazonS3Client;
        this.bucketName = bucketName;
    }

    @Override
    public String getStorageName() {
        return storageName;
    }

    /**
     * @return the aws client used by the new storage
     */
    public AmazonS3 getAmazonS3Client() {
        return amazonS3Client;
    }

    /**
     * @return the bucket name of the new storage
     */
    public String getBucketName() {
        return bucketName;
    }

    @Override
    public String toString() {
        // Includes the client's own toString output, not its settings.
        return "AwsS3DataStorageInfo{" +
                "storageName='" + storageName + '\'' +
                ", amazonS3Client=" + amazonS3Client +
                ", bucketName='" + bucketName + '\'' +
                '}';
    }
}

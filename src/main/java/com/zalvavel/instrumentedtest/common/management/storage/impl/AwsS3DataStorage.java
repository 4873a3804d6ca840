/*
 * Keeps files as objects in one S3 bucket, using the client and bucket name taken from an
 * AwsS3DataStorageInfo. storeData uploads each file under a random-prefixed key, with a private
 * ACL and AES-256 server-side encryption. retrieveData downloads an object into a new temporary
 * file, removeData deletes an object, and deleteStorage deletes the bucket if it exists. Every
 * operation maps AmazonS3Exception to InternalDataStorageManagementException and any other
 * exception to DataStorageManagementException.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.zalvavel.instrumentedtest.common.management.storage.AbstractDataStorage;
import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorageInfo;
import com.zalvavel.instrumentedtest.common.management.storage.InternalDataStorageManagementException;
import com.zalvavel.instrumentedtest.common.utils.FileManagementUtils;
import com.zalvavel.instrumentedtest.common.utils.RandomUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.FileCopyUtils;

/**
 * Implementation for the {@link IDataStorage} based on the Aws S3 service
 * <p>
 */
class AwsS3DataStorage extends AbstractDataStorage<File> {
    private static final Logger logger = LoggerFactory.getLogger(AwsS3DataStorage.class);

    /**
     * This client and the bucket name are set only by the public constructor and are shared with
     * the manager that created the bucket.
     */
    private AmazonS3 amazonS3Client;
    private String bucketName;

    private AwsS3DataStorage() {
        super(null);
    }

    /**
     * The info must be an AwsS3DataStorageInfo; any other IDataStorageInfo makes the cast throw
     * ClassCastException.
     */
    public AwsS3DataStorage(IDataStorageInfo dataStorageInfo) {
        super(dataStorageInfo.getStorageName());
        AwsS3DataStorageInfo awsS3DataStorageInfo = (AwsS3DataStorageInfo) dataStorageInfo;
        amazonS3Client = awsS3DataStorageInfo.getAmazonS3Client();
        bucketName = awsS3DataStorageInfo.getBucketName();
    }

    @Override
    protected void deleteStorage() throws DataStorageManagementException {
        try {
            // S3 deletes only empty buckets, so a bucket that still holds objects makes
            // deleteBucket throw an AmazonS3Exception, which is reported as an internal error
            // below.
            if(amazonS3Client.doesBucketExist(bucketName)) {
                amazonS3Client.deleteBucket(bucketName);
            }
        } catch (AmazonS3Exception e) {
            // AmazonS3Exception must be caught before the general Exception catch, or service
            // errors would lose their internal classification.
            throw new InternalDataStorageManagementException("Failed to delete data storage "+storageName, e);
        }catch (Exception e){
            throw new DataStorageManagementException("Failed to delete data storage "+storageName, e);
        }
    }

    @Override
    protected String storeData(File data) throws DataStorageManagementException {
        ObjectMetadata metadata = new ObjectMetadata();
        // This asks S3 to encrypt the object at rest with AES-256 on the server side; the local
        // file is sent as is.
        metadata.setSSEAlgorithm(ObjectMetadata.AES_256_SERVER_SIDE_ENCRYPTION);

        try {
            // A random prefix and the file name make the object key, so every store gets its own
            // object and the key keeps the file's extension.
            String storageId = RandomUtils.nextRandomStringValue() + data.getName();
            // The private canned ACL limits access to the bucket owner's account, and putObject
            // uploads the file's contents directly from disk.
            amazonS3Client.putObject(new PutObjectRequest(bucketName, storageId, data).withCannedAcl(CannedAccessControlList.Private).withMetadata(metadata));
            return storageId;
        }catch (AmazonS3Exception e){
            throw new InternalDataStorageManagementException("Error storing data "+data, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Error storing data "+data, e);
        }
    }

    @Override
    protected File retrieveData(String storageId) throws DataStorageManagementException {
        try {
            // This exception is thrown inside the try, so the general catch below wraps it again:
            // the caller gets a DataStorageManagementException whose cause is this one.
            if (!amazonS3Client.doesObjectExist(bucketName, storageId)) {
                throw new DataStorageManagementException("Data does not exist for storage id " + storageId);
            }

            S3Object data = amazonS3Client.getObject(new GetObjectRequest(bucketName, storageId));
            S3ObjectInputStream inputStream = data.getObjectContent();

            File file = FileManagementUtils.createTemporaryFile(extractSuffixFromStorageId(storageId));
            // FileCopyUtils closes both the S3 input stream and the file output stream when the
            // copy finishes or fails.
            FileCopyUtils.copy(inputStream, new FileOutputStream(file));
            return file;
        }catch (AmazonS3Exception e){
            throw new InternalDataStorageManagementException("Error retrieving data for storage id " + storageId, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Error retrieving data for storage id " + storageId, e);
        }
    }

    @Override
    protected void removeData(String storageId) throws DataStorageManagementException {
        try {
            // As in retrieveData, this missing-object exception is caught by the general catch and
            // reaches the caller wrapped in another DataStorageManagementException.
            if (!amazonS3Client.doesObjectExist(bucketName, storageId)) {
                throw new DataStorageManagementException("Data does not exist for storage id " + storageId);
            }

            amazonS3Client.deleteObject(new DeleteObjectRequest(bucketName, storageId));
        }catch (AmazonS3Exception e){
            throw new InternalDataStorageManagementException("Error removing data for storage id " + storageId, e);
        } catch (Exception e) {
            throw new DataStorageManagementException("Error removing data for storage id " + storageId, e);
        }
    }
}

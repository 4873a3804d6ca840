/*
 * Creates S3-backed storages: the constructor builds one client from the credentials and points it
 * at the named region, failing if the region can't be built or lacks S3. createStorage derives a
 * bucket name from the storage name and region and creates the bucket only if it is absent. On
 * creation it adds tags and a one-day expiration rule, then has the provider build a storage
 * around that bucket. Each storage gets this same client object, so an endpoint set later through
 * setEndpoint applies to storages already created.
 */
package com.zalvavel.instrumentedtest.common.management.storage.impl;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.BucketLifecycleConfiguration;
import com.amazonaws.services.s3.model.BucketTaggingConfiguration;
import com.amazonaws.services.s3.model.TagSet;
import com.amazonaws.services.s3.model.lifecycle.LifecycleFilter;
import com.amazonaws.services.s3.model.lifecycle.LifecyclePrefixPredicate;
import com.zalvavel.instrumentedtest.common.management.storage.AbstractDataStorageManager;
import com.zalvavel.instrumentedtest.common.management.storage.DataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.storage.IDataStorage;
import com.zalvavel.instrumentedtest.common.management.storage.InternalDataStorageManagementException;
import com.zalvavel.instrumentedtest.common.management.utils.AwsUtils;
import com.zalvavel.instrumentedtest.common.management.utils.NamingUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link IDataStorageManager} interface based on AWS S3 service
 * <p>
 */
public class AwsS3DataStorageManager extends AbstractDataStorageManager<File> {
    private static final Logger logger = LoggerFactory.getLogger(AwsS3DataStorageManager.class);

    private Region region;
    private AmazonS3 amazonS3Client;

    /**
     * Constructs an instance of {@link AwsS3DataStorageManager} based on the given cloud specific parameters
     * The region is determined by the given region parameter.
     * @param awsCredentials aws credentials used by the s3 client
     * @param regionName region of the given aws credentials
     * @throws DataStorageManagementException indicates an error
     */
    public AwsS3DataStorageManager(AWSCredentials awsCredentials, String regionName) throws DataStorageManagementException {
        this.amazonS3Client = new AmazonS3Client(awsCredentials);
        this.region = AwsUtils.constructRegion(regionName);

        // A null region, or one without S3, fails construction, so an instance always has a region
        // that supports S3.
        if(region != null && region.isServiceSupported("s3")){
            this.amazonS3Client.setRegion(region);
        }else{
            throw new DataStorageManagementException("Error constructing region");
        }
    }

    /**
     * Points the client at the given endpoint, e.g. a stand-in on loopback; an empty value keeps
     * the region's endpoint.
     * @param endpoint the endpoint URL, e.g. "http://host:port"
     */
    public void setEndpoint(String endpoint) {
        if (endpoint != null && !endpoint.isEmpty()) {
            amazonS3Client.setEndpoint(endpoint);
        }
    }

    @Override
    protected IDataStorage<File> createStorage(String storageName) throws DataStorageManagementException {
        // The bucket is created or found before the storage object exists, so a failed bucket call
        // stops storage creation with no storage returned.
        String bucketName = createBucket(storageName);
        return dataStorageProvider.createDataStorage(new AwsS3DataStorageInfo(storageName, amazonS3Client, bucketName));
    }

    private String createBucket(String storageName) throws DataStorageManagementException {
        // The region name is part of the bucket name, so the same storage name gives different
        // buckets in different regions.
        String bucketName = NamingUtils.constructConcatenatedName(storageName, region.getName());
        if(logger.isTraceEnabled()){
            logger.trace("Defined bucket name "+bucketName);
        }

        try {
            // An existing bucket is reused as is, with no new tags or lifecycle rule, so it keeps
            // whatever configuration it already has.
            if(!amazonS3Client.doesBucketExist(bucketName)) {
                if(logger.isTraceEnabled()){
                    logger.trace("Creating bucket "+bucketName);
                }
                amazonS3Client.createBucket(bucketName);
                // Tagging and lifecycle are set only after createBucket returns, since both calls
                // need the bucket to exist.
                defineBucketTaggingConfiguration(bucketName);
                defineBucketLifeCycleConfiguration(bucketName);
            }
            return bucketName;
        }catch (AmazonS3Exception e){
            // The service-specific catch comes first so S3 errors become
            // InternalDataStorageManagementException, while all other failures stay plain
            // DataStorageManagementException.
            throw new InternalDataStorageManagementException("Failed to create bucket "+bucketName, e);
        }catch (Exception e){
            throw new DataStorageManagementException("Failed to create bucket "+bucketName, e);
        }
    }

    @Override
    protected String adjustStorageName(String storageName){
        // S3 bucket names must be lowercase and can't contain underscores; for example, My_Test
        // becomes my-test.
        String newStorageName = storageName.toLowerCase().replace("_", "-");
        if(logger.isTraceEnabled()){
            logger.trace("Adjusted storage name "+storageName+" into "+newStorageName);
        }
        return newStorageName;
    }

    private void defineBucketTaggingConfiguration(String bucketName) {
        if(logger.isTraceEnabled()){
            logger.trace("Defining bucket tagging configuration for bucket "+bucketName);
        }

        TagSet tagSet = new TagSet();
        tagSet.setTag("project", "espresso");
        tagSet.setTag("lifetime", "-1");

        // A null result means the bucket has no tagging yet, so a new configuration is built;
        // otherwise the tag set is added to the existing ones, keeping them.
        BucketTaggingConfiguration configuration = amazonS3Client.getBucketTaggingConfiguration(bucketName);
        if(configuration == null) {
            configuration = new BucketTaggingConfiguration().withTagSets(tagSet);
        }else{
            configuration.getAllTagSets().add(tagSet);
        }
        amazonS3Client.setBucketTaggingConfiguration(bucketName, configuration);
    }

    private void defineBucketLifeCycleConfiguration(String bucketName) {
        if(logger.isTraceEnabled()){
            logger.trace("Defining bucket life-cycle configuration for bucket "+bucketName);
        }

        // This rule makes S3 expire objects one day after they are created; it is applied to the
        // bucket only when the bucket is first created.
        BucketLifecycleConfiguration.Rule rule = new BucketLifecycleConfiguration.Rule()
                .withId("Delete after use")
                .withExpirationInDays(1)
                .withFilter(new LifecycleFilter(new LifecyclePrefixPredicate("")))
                .withStatus("Enabled");

        BucketLifecycleConfiguration configuration = amazonS3Client.getBucketLifecycleConfiguration(bucketName);
        // A null result means no lifecycle rules exist; otherwise the rule is appended, so rules
        // already on the bucket are kept.
        if(configuration == null) {
            configuration = new BucketLifecycleConfiguration().withRules(rule);
        }else{
            configuration.getRules().add(rule);
        }
        amazonS3Client.setBucketLifecycleConfiguration(bucketName, configuration);
    }
}

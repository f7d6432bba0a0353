/*
 * Maps a record of key, label, description, the Longse login values, manufacturer and encryption
 * platform to an item in the DynamoDB table named below, using the AWS mobile DynamoDB mapper,
 * which reads and writes the item through the annotated getters and the matching setters. The item
 * is keyed by UserId as hash key and SortKey as range key, and the other getters map to attributes
 * whose names differ from the Java properties, such as DVRKey for key. Instances come from the
 * mapper through the no-argument constructor and setters, from the full constructor, or from the
 * nested Builder, which fills in a default version and a blank label.
 */
package br.virtus.jfl.amiot.domain;

import androidx.annotation.Keep;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * Every instance maps to this one table; the stored attribute names come from the getter
 * annotations, not from the field names, so renaming a field alone does not change what is stored.
 */
@DynamoDBTable(tableName = "active-mobile-v4")
public class CFTVModel {

    private String userId;

    private String dynamoSortKey;

    private String version;

    private String key;

    private String label;

    private String description;

    private String longseUsername;

    private String longsePassword;

    private String longseName;

    private String deviceManufacturer;

    private String encryptionPlatform;


    /**
     * Takes all eleven values by position, and since each is a String the compiler cannot catch
     * two swapped arguments; Builder.build depends on this exact order.
     */
    public CFTVModel(String userId,
                     String dynamoSortKey,
                     String version,
                     String key,
                     String label,
                     String description,
                     String longseUsername,
                     String longsePassword,
                     String longseName,
                     String deviceManufacturer,
                     String encryptionPlatform) {
        this.userId = userId;
        this.dynamoSortKey = dynamoSortKey;
        this.version = version;
        this.key = key;
        this.label = label;
        this.description = description;
        this.longseUsername = longseUsername;
        this.longsePassword = longsePassword;
        this.longseName = longseName;
        this.deviceManufacturer = deviceManufacturer;
        this.encryptionPlatform = encryptionPlatform;
    }

    @DynamoDBAttribute(attributeName = "DVRDescription")
    @Keep
    public String getDescription() {
        return description;
    }

    @DynamoDBAttribute(attributeName = "DeviceManufacturer")
    @Keep
    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    /**
     * SortKey is the range key, so together with the UserId hash key it identifies the item; two
     * models with the same pair address the same item.
     */
    @DynamoDBAttribute(attributeName = "SortKey")
    @DynamoDBRangeKey(attributeName = "SortKey")
    @Keep
    public String getDynamoSortKey() {
        return dynamoSortKey;
    }

    @DynamoDBAttribute(attributeName = "EncryptionPlatform")
    @Keep
    public String getEncryptionPlatform() {
        return encryptionPlatform;
    }

    @DynamoDBAttribute(attributeName = "DVRKey")
    @Keep
    public String getKey() {
        return key;
    }

    @DynamoDBAttribute(attributeName = "DVRLabel")
    @Keep
    public String getLabel() {
        return label;
    }

    @DynamoDBAttribute(attributeName = "LongseName")
    @Keep
    public String getLongseName() {
        return longseName;
    }

    @DynamoDBAttribute(attributeName = "LongsePassword")
    @Keep
    public String getLongsePassword() {
        return longsePassword;
    }

    @DynamoDBAttribute(attributeName = "LongseUsername")
    @Keep
    public String getLongseUsername() {
        return longseUsername;
    }

    /**
     * UserId is the hash key; items of one user share it and are told apart by SortKey.
     */
    @DynamoDBAttribute(attributeName = "UserId")
    @DynamoDBHashKey(attributeName = "UserId")
    @Keep
    public String getUserId() {
        return userId;
    }

    @DynamoDBAttribute(attributeName = "Version")
    @Keep
    public String getVersion() {
        return version;
    }

    /**
     * The mapper calls these setters when it builds a model from a loaded item, which is why they
     * are kept from the shrinker too.
     */
    @Keep
    public void setDescription(String description) {
        this.description = description;
    }

    @Keep
    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    @Keep
    public void setDynamoSortKey(String dynamoSortKey) {
        this.dynamoSortKey = dynamoSortKey;
    }

    public void setEncryptionPlatform(String encryptionPlatform) {
        this.encryptionPlatform = encryptionPlatform;
    }

    @Keep
    public void setKey(String key) {
        this.key = key;
    }

    @Keep
    public void setLabel(String label) {
        this.label = label;
    }

    @Keep
    public void setLongseName(String longseName) {
        this.longseName = longseName;
    }

    @Keep
    public void setLongsePassword(String longsePassword) {
        this.longsePassword = longsePassword;
    }

    @Keep
    public void setLongseUsername(String longseUsername) {
        this.longseUsername = longseUsername;
    }

    @Keep
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Keep
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints only version and key, so the other fields, including longseUsername and
     * longsePassword, do not reach logs through this method.
     */
    @Override
    public String toString() {
        return "DvrDynamodbModel{" +
                ", version='" + version + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    /**
     * The mapper creates instances through this no-argument constructor and then fills them with
     * the setters.
     */
    public CFTVModel() {
    }

    /**
     * Each setter stores one value and returns the same builder so calls chain; fields never set
     * stay null, except version.
     */
    @SuppressWarnings({"unused"})
    public static class Builder {

        private String userId;

        private String dynamoSortKey;

        // Models built without setVersion carry "4.0" as their Version attribute.
        private String version = "4.0";

        private String key;

        private String description;

        private String longseUsername;

        private String longsePassword;

        private String longseName;

        private String deviceManufacturer;

        private String encryptionPlatform;

        // Passes a single space as label, since the builder has no label setter, and passes the
        // other values in the constructor's parameter order; calling build twice gives two
        // separate models with the same values.
        public CFTVModel build() {
            return new CFTVModel(
                    userId,
                    dynamoSortKey,
                    version,
                    key,
                    " ",
                    description,
                    longseUsername,
                    longsePassword,
                    longseName,
                    deviceManufacturer,
                    encryptionPlatform
            );
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setDeviceManufacturer(String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        public Builder setDynamoSortKey(String dynamoSortKey) {
            this.dynamoSortKey = dynamoSortKey;
            return this;
        }

        public Builder setEncryptionPlatform(String encryptionPlatform) {
            this.encryptionPlatform = encryptionPlatform;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setLongseName(String longseName) {
            this.longseName = longseName;
            return this;
        }

        public Builder setLongsePassword(String longsePassword) {
            this.longsePassword = longsePassword;
            return this;
        }

        public Builder setLongseUsername(String longseUsername) {
            this.longseUsername = longseUsername;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }
    }
}

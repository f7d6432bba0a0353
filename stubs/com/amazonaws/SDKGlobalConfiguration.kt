// Stand-in for the AWS Android SDK core's com.amazonaws.SDKGlobalConfiguration (core 2.81.1), with one more method:
// the only served IoT module (2.15.2) was built against a core whose getGlobalTimeOffset() returned an int, and its
// AWSIotMqttManager calls that form when it signs the WebSocket URL (NoSuchMethodError on core 2.81.1).
package com.amazonaws

import java.util.concurrent.atomic.AtomicLong

/** Global settings of the SDK: system property and environment names, and the clock skew (seconds) the SDK keeps. */
open class SDKGlobalConfiguration {
    companion object {
        const val DISABLE_CERT_CHECKING_SYSTEM_PROPERTY = "com.amazonaws.sdk.disableCertChecking"
        const val DEFAULT_METRICS_SYSTEM_PROPERTY = "com.amazonaws.sdk.enableDefaultMetrics"
        const val ACCESS_KEY_SYSTEM_PROPERTY = "aws.accessKeyId"
        const val SECRET_KEY_SYSTEM_PROPERTY = "aws.secretKey"
        const val EC2_METADATA_SERVICE_OVERRIDE_SYSTEM_PROPERTY = "com.amazonaws.sdk.ec2MetadataServiceEndpointOverride"
        const val REGIONS_FILE_OVERRIDE_SYSTEM_PROPERTY = "com.amazonaws.regions.RegionUtils.fileOverride"
        const val DISABLE_REMOTE_REGIONS_FILE_SYSTEM_PROPERTY = "com.amazonaws.regions.RegionUtils.disableRemote"
        const val DEFAULT_S3_STREAM_BUFFER_SIZE = "com.amazonaws.sdk.s3.defaultStreamBufferSize"
        const val PROFILING_SYSTEM_PROPERTY = "com.amazonaws.sdk.enableRuntimeProfiling"
        const val ACCESS_KEY_ENV_VAR = "AWS_ACCESS_KEY_ID"
        const val ALTERNATE_ACCESS_KEY_ENV_VAR = "AWS_ACCESS_KEY"
        const val SECRET_KEY_ENV_VAR = "AWS_SECRET_KEY"
        const val ALTERNATE_SECRET_KEY_ENV_VAR = "AWS_SECRET_ACCESS_KEY"
        const val AWS_SESSION_TOKEN_ENV_VAR = "AWS_SESSION_TOKEN"

        private val GLOBAL_TIME_OFFSET = AtomicLong(0)

        @JvmStatic
        fun setGlobalTimeOffset(timeOffset: Long) = GLOBAL_TIME_OFFSET.set(timeOffset)

        @JvmStatic
        fun setGlobalTimeOffset(timeOffset: Int) = setGlobalTimeOffset(timeOffset.toLong())

        @JvmStatic
        fun getGlobalTimeOffset(): Long = GLOBAL_TIME_OFFSET.get()

        /** The same offset in the int form IoT 2.15.2 calls (same JVM name, other return type). */
        @JvmStatic
        @JvmName("getGlobalTimeOffset")
        fun globalTimeOffsetAsInt(): Int = GLOBAL_TIME_OFFSET.get().toInt()
    }
}

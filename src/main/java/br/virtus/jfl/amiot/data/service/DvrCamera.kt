/*
 * Gson model of one camera channel on a DVR, filled from JSON keys that match each property name.
 * DvrCameras holds a list of these records.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

/**
 * isShared and isEncrypt are read as JSON numbers, while audioLevel and relatedIpc must arrive as
 * JSON booleans.
 */
data class DvrCamera(
    @SerializedName("deviceSerial")
    val deviceSerial: String,
    @SerializedName("ipcSerial")
    val ipcSerial: String,
    @SerializedName("channelNo")
    val channelNo: Int,
    @SerializedName("deviceName")
    val deviceName: String,
    @SerializedName("channelName")
    val channelName: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("isShared")
    val isShared: Int,
    @SerializedName("picUrl")
    val picUrl: String,
    @SerializedName("isEncrypt")
    val isEncrypt: Int,
    @SerializedName("videoLevel")
    val videoLevel: Int,
    @SerializedName("audioLevel")
    val audioLevel: Boolean,
    @SerializedName("relatedIpc")
    val relatedIpc: Boolean
)

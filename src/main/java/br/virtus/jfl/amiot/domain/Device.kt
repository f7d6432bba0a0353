/*
 * The common contract for a device, covering its identity, model, cameras, encryption and status,
 * with flags and credentials for Longse devices, and making devices comparable for ordering.
 */
package br.virtus.jfl.amiot.domain

interface Device : Comparable<Device> {
    var name: String
    var deviceManufacturer: String
    var serialNumber: String
    var model: String
    var cameraNumber: Int
    var isEncrypted: Boolean
    var status: Boolean
    var cameras: List<CameraInfo>
    val isDVR: Boolean
    var isSupportRelaySpeed: Boolean
    val isLongseDevice: Boolean
    var longseUsername: String
    var longsePassword: String
    var verificationCode: String
}

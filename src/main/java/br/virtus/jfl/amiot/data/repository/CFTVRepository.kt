/*
 * Declares the camera device operations, all as suspend functions, so each call needs a coroutine.
 * Devices are added either with a verification code or with a Longse username and password, and
 * deleteDevice comes with or without a username.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.data.service.Token
import br.virtus.jfl.amiot.domain.Device

/**
 * The user's DVRs and cameras (Hikvision and Longse): the local cache, the app's cloud table and
 * the camera platforms.
 */
interface CFTVRepository {
    suspend fun fetchDevices(useCache: Boolean): List<Device>
    /**
     * useCache defaults to true here; the result is nullable, so callers must handle a null
     * device.
     */
    suspend fun fetchDeviceBySerialNumber(serialNumber: String, useCache: Boolean = true): Device?
    suspend fun fetchLocalDeviceSerials(): List<String>
    suspend fun isCached(): Boolean
    suspend fun invalidateSessionCache()
    suspend fun getSubaccountToken(forceRefresh: Boolean): Token
    suspend fun createDevice(serialNumber: String, verificationCode: String)
    suspend fun createDevice(serialNumber: String, longseUsername: String, longsePassword: String)
    suspend fun deleteDevice(serialNumber: String, username: String): Boolean
    suspend fun deleteDevice(serialNumber: String): Boolean
    suspend fun updateDeviceLabel(serialNumber: String, label: String, longseUsername: String, longsePassword: String, longseName: String, devManufacturer: String): Boolean
    suspend fun updateDeviceName(serialNumber: String, deviceName: String): Boolean
    suspend fun deleteSubaccountPermission(serialNumber: String, email: String): Boolean
}

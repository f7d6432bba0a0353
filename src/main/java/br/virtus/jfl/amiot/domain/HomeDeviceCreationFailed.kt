/*
 * Unbind failure with code 0 whose rethrow raises DeviceNotFound instead.
 */
package br.virtus.jfl.amiot.domain

open class HomeDeviceCreationFailed : UnbindException(0, "Failed to create home device") {
    @Throws(DeviceNotFound::class)
    override fun rethrow() {
        throw DeviceNotFound()
    }
}

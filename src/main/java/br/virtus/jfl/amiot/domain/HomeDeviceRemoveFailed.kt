/*
 * Unbind failure with code 0 whose rethrow raises DeviceNotFound instead.
 */
package br.virtus.jfl.amiot.domain

open class HomeDeviceRemoveFailed : UnbindException(0, "Failed to remove home device") {
    @Throws(DeviceNotFound::class)
    override fun rethrow() {
        throw DeviceNotFound()
    }
}

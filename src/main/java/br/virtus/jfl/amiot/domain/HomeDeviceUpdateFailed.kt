/*
 * Unbind failure with code 0 whose rethrow raises DeviceNotFound instead.
 */
package br.virtus.jfl.amiot.domain

open class HomeDeviceUpdateFailed : UnbindException(0, "Failed to update home device") {
    @Throws(DeviceNotFound::class)
    override fun rethrow() {
        throw DeviceNotFound()
    }
}

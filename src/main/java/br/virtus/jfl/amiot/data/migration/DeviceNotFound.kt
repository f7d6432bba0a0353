/*
 * Unbind error with code 20002; isDeviceNotFound matches it, and rethrow throws a new instance.
 */
package br.virtus.jfl.amiot.data.migration

open class DeviceNotFound : UnbindException(20002, "device does not exist") {

    override fun rethrow() {
        throw DeviceNotFound()
    }
}

/*
 * Device-missing error with code 20002; rethrow throws a fresh instance.
 */
package br.virtus.jfl.amiot.domain

open class DeviceNotFound : UnbindException(20002, "device does not exist") {
    override fun rethrow() {
        throw DeviceNotFound()
    }
}

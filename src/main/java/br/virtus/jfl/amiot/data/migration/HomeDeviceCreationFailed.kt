package br.virtus.jfl.amiot.data.migration

/**
 * Unbind error with code 0; rethrow throws a new instance of this type.
 */
open class HomeDeviceCreationFailed : UnbindException(0, "Failed to create home device") {

    override fun rethrow() {
        throw HomeDeviceCreationFailed()
    }
}

package br.virtus.amiot.utils

import br.virtus.jfl.amiot.domain.SoltaVoModel

/**
 * The serial number helpers of AddressUtils under the names the model selection screen imports.
 */
object SerialNumberUtils {

    @JvmStatic
    fun findModel(serial: String?): SoltaVoModel? = AddressUtils.modelFromSerialNumber(serial)

    @JvmStatic
    fun serialIotAlreadyRegistered(serial: String?, email: String?): Boolean =
        AddressUtils.serialIotAlreadyRegister(serial, email)
}

package br.virtus.amiot.utils

import android.content.res.Resources
import android.util.Patterns
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVoModel
import java.util.regex.Pattern

/**
 * Validation of the addresses, e-mails, passwords and serial numbers typed in the forms. Each
 * validator returns null for valid text and otherwise the message to show on the field.
 */
object AddressUtils {

    const val VALID = "valid"
    const val TYPE_IP = "IP"
    const val TYPE_DNS = "DNS"

    /**
     * Characters an e-mail field accepts.
     */
    @JvmField
    val pattern: Pattern = Pattern.compile("^[A-Za-z0-9._%+@-]+$")

    private val ipPattern = Pattern.compile(
        "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$"
    )
    private val hostPattern = Pattern.compile(
        "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z][A-Za-z0-9-]{0,61}[A-Za-z0-9]$"
    )
    private val serialPattern = Pattern.compile("^\\d{8,13}$")

    private var cachedResources: Resources? = null
    private val cachedAddresses = HashMap<String, Array<String>>()

    @JvmStatic
    fun getResources(): Resources =
        cachedResources ?: AMApplication.getAppContext().resources.also { cachedResources = it }

    /**
     * Forgets the cached resources and addresses, e.g. after a configuration change.
     */
    @JvmStatic
    fun reset() {
        cachedResources = null
        cachedAddresses.clear()
    }

    @JvmStatic
    fun clearCachedAddresses() {
        cachedAddresses.clear()
    }

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrBlank()

    /**
     * Index 0 is VALID or the message to show; index 1 is TYPE_IP, TYPE_DNS or "" when invalid.
     */
    @JvmStatic
    fun validateAddress(address: String?): Array<String> {
        val text = address?.trim().orEmpty()
        cachedAddresses[text]?.let { return it.copyOf() }
        val result = when {
            text.isEmpty() -> arrayOf(getResources().getString(R.string.validator_address_empty), "")
            ipPattern.matcher(text).matches() -> arrayOf(VALID, TYPE_IP)
            hostPattern.matcher(text).matches() -> arrayOf(VALID, TYPE_DNS)
            else -> arrayOf(getResources().getString(R.string.validator_address_invalid), "")
        }
        cachedAddresses[text] = result
        return result.copyOf()
    }

    /**
     * The station form's port field (its callers pass the text of ipAddressInput, the port): null
     * for a port number from 1 to 65535.
     */
    @JvmStatic
    fun validateIpAddress(port: String?): String? {
        val number = port?.trim()?.toIntOrNull()
        return if (number != null && number in 1..65535) null else getResources().getString(R.string.validator_port_invalid)
    }

    /**
     * The server and the second address must each be valid and must not be the same address.
     */
    @JvmStatic
    fun validateServerAddress(serverAddress: String?, otherAddress: String?): String? {
        val result = validateAddress(serverAddress)[0]
        if (result != VALID) return result
        if (!otherAddress.isNullOrBlank() && serverAddress!!.trim().equals(otherAddress.trim(), ignoreCase = true)) {
            return getResources().getString(R.string.validator_address_same)
        }
        return null
    }

    @JvmStatic
    fun checkAddress(email: String?): String? = when {
        email.isNullOrBlank() -> getResources().getString(R.string.validator_email_empty)
        !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> getResources().getString(R.string.validator_email_invalid)
        else -> null
    }

    @JvmStatic
    fun getEmailError(email: String?): String? = checkAddress(email)

    /**
     * At least 8 characters with an upper-case letter, a lower-case letter and a digit.
     */
    @JvmStatic
    fun validatePassword(password: String?): String? = when {
        password.isNullOrEmpty() -> getResources().getString(R.string.validator_password_empty)
        password.length < 8 || password.none { it.isUpperCase() } || password.none { it.isLowerCase() }
            || password.none { it.isDigit() } -> getResources().getString(R.string.validator_password_rules)
        else -> null
    }

    @JvmStatic
    fun validateField(text: String?): String? =
        if (text.isNullOrBlank()) getResources().getString(R.string.validator_field_empty) else null

    @JvmStatic
    fun validateSerialNumber(serial: String?): String? =
        if (modelFromSerialNumber(serial) == null) getResources().getString(R.string.am_validator_serial_not_valid) else null

    /**
     * A serial is 8 to 13 digits whose first two give the model: the model's place in
     * SoltaVoModel, counted from 1. Any other text gives null.
     */
    @JvmStatic
    fun modelFromSerialNumber(serial: String?): SoltaVoModel? {
        val text = serial?.trim() ?: return null
        if (!serialPattern.matcher(text).matches()) return null
        return SoltaVoModel.values().getOrNull(text.substring(0, 2).toInt() - 1)
    }

    @JvmStatic
    fun modelFromSerial(serial: String?): SoltaVoModel? = modelFromSerialNumber(serial)

    @JvmStatic
    fun getModelFromSerial(serial: String?): SoltaVoModel? = modelFromSerialNumber(serial)

    @JvmStatic
    fun getSoltaVoModel(serial: String?): SoltaVoModel? = modelFromSerialNumber(serial)

    @JvmStatic
    fun soltaVoModelForSerial(serial: String?): SoltaVoModel? = modelFromSerialNumber(serial)

    /**
     * Whether this account already holds a station with this serial.
     */
    @JvmStatic
    fun serialIotAlreadyRegister(serial: String?, email: String?): Boolean {
        if (serial.isNullOrBlank() || email.isNullOrBlank()) return false
        return !DatabaseHelper.getInstance().soltaVoDAO.getAllSoltaVoBySerialAndEmail(serial, email).isNullOrEmpty()
    }
}

fun parseModel(serial: String?): SoltaVoModel? = AddressUtils.modelFromSerialNumber(serial)

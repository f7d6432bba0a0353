package br.virtus.jfl.amiot.billing.utils

/**
 * Error codes for BaseServiceException, read by ErrorConverterHelper.
 */
object Constants {
    // Error code reported when the host cannot be resolved
    const val ERROR_CODE_NO_CONNECTION = 400031
}

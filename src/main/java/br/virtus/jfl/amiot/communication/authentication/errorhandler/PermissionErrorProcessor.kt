/*
 * Reads byte index 6 and maps codes 2, 5 and 9 to the invalid-password, attempts-number and
 * no-permission strings, the same mapping as AttemptsErrorProcessor. Any other code yields the
 * generic communication failure text.
 */
package br.virtus.jfl.amiot.communication.authentication.errorhandler

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

class PermissionErrorProcessor(private val dataProvider: ApplicationDataProvider) : ErrorProcessor {
    override fun getErrorMessage(response: ByteArray): String {
        // A response of fewer than seven bytes throws ArrayIndexOutOfBoundsException here.
        val errorCode = response[6]
        return when (errorCode) {
            2.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_invalid_password)
            5.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_attempts_number)
            9.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_permission)
            else -> dataProvider.context.getString(R.string.central_communication_not_possible)
        }
    }
}

/*
 * Maps the error code at byte index 6 to a localized message for codes 2 through 6, each to its
 * own string. Any other code, 9 included, falls back to the generic communication failure text.
 */
package br.virtus.jfl.amiot.communication.authentication.errorhandler

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

class ProgramErrorProcessor(private val dataProvider: ApplicationDataProvider) : ErrorProcessor {
    override fun getErrorMessage(response: ByteArray): String {
        // Requires at least seven bytes; a shorter array throws before any code is matched.
        val errorCode = response[6]
        return when (errorCode) {
            2.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_invalid_password)
            3.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_permission)
            4.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_program)
            5.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_attempts_number)
            // Unlike ExtendedErrorProcessor, there is no case for 9, so that code shows the
            // generic message here.
            6.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_installer_without_access)
            else -> dataProvider.context.getString(R.string.central_communication_not_possible)
        }
    }
}

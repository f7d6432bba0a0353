/*
 * Maps the error code at byte index 6 of an authentication response to a localized message. It
 * handles ProgramErrorProcessor's codes 2 to 6 plus code 9, and anything else falls back to the
 * generic communication failure text.
 */
package br.virtus.jfl.amiot.communication.authentication.errorhandler

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

class ExtendedErrorProcessor(private val dataProvider: ApplicationDataProvider) : ErrorProcessor {

    override fun getErrorMessage(response: ByteArray): String {
        // Byte index 6 must exist, so responses of fewer than seven bytes throw
        // ArrayIndexOutOfBoundsException instead of producing a message.
        val errorCode = response[6]
        return when (errorCode) {
            2.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_invalid_password)
            3.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_permission)
            4.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_program)
            5.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_attempts_number)
            6.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_installer_without_access)
            // Code 9 yields the same no-permission string as code 3, so the user cannot tell the
            // two apart.
            9.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_permission)
            else -> dataProvider.context.getString(R.string.central_communication_not_possible)
        }
    }
}

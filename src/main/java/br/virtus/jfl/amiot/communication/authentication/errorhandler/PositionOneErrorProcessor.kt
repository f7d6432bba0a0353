/*
 * Maps an error code to a localized message like the other processors, but reads it from byte
 * index 1 and numbers the cases differently. Code 1 gives invalid password, 2 no permission, 3
 * attempts number, and anything else the generic text.
 */
package br.virtus.jfl.amiot.communication.authentication.errorhandler

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

class PositionOneErrorProcessor(private val dataProvider: ApplicationDataProvider) : ErrorProcessor {

    override fun getErrorMessage(response: ByteArray): String {
        // Only two bytes are required here. The same value means different things than in the
        // index-6 processors: 2 yields no permission here but invalid password there.
        val errorCode = response[1]
        return when (errorCode) {
            1.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_invalid_password)
            2.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_no_permission)
            3.toByte() -> dataProvider.context.getString(R.string.alarm_station_communication_not_possible_attempts_number)
            else -> dataProvider.context.getString(R.string.central_communication_not_possible)
        }
    }

}

/*
 * Contract for fetching the text of a warning message by its hex code.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.data.FResult

interface RemoteWarningMessageDataSource {
    suspend fun fetchWarningMessage(messageHexCode: String): FResult<String>
}

/*
 * Abstraction for changing one key/value user attribute, reporting the outcome as an FResult.
 */
package br.virtus.jfl.amiot.data.service

import br.virtus.jfl.amiot.data.FResult

interface UpdateAttributeService {

    suspend fun update(key: String, value: String): FResult<Boolean>

}

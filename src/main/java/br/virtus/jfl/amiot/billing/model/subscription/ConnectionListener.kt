/*
 * Callback that receives the outcome of a connection attempt as a Boolean result.
 */
package br.virtus.jfl.amiot.billing.model.subscription

import br.virtus.jfl.amiot.data.FResult

interface ConnectionListener{

    fun onConnectionResult(result: FResult<Boolean>)
}

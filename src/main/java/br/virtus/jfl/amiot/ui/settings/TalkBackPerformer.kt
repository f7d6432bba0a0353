/*
 * Contract for an action that returns its Boolean outcome wrapped in FResult.
 */
package br.virtus.jfl.amiot.ui.settings

import br.virtus.jfl.amiot.data.FResult

interface TalkBackPerformer {
    fun performAction(): FResult<Boolean>
}

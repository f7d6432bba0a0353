/*
 * Applies a requested TalkBack on or off value and returns the outcome as an FResult.
 */
package br.virtus.jfl.amiot.ui.settings

import br.virtus.jfl.amiot.data.FResult

interface TalkBackUpdater {
    fun performAction(active: Boolean): FResult<Boolean>
}

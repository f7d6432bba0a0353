/*
 * Turns a PGM switch change into a live preview action. A true state sends ActivatePgm and a false
 * state sends DeactivatePgm through the view model's doAction.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.Action
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ActivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.DeactivatePgm

internal class PgmEnableToggle(private val laja: LongseMainFragment) : (Pgm, Boolean) -> Unit {
    override operator fun invoke(pgm: Pgm, newState: Boolean) {

            val action: Action = if (newState) ActivatePgm(pgm) else DeactivatePgm(pgm)
            laja.livePreviewViewModel().doAction(action)

    }
}

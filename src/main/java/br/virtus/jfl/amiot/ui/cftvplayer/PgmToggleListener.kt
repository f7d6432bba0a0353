/*
 * Turns a PGM switch change into a view model action.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ActivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.DeactivatePgm

/**
 * Checked dispatches ActivatePgm and unchecked dispatches DeactivatePgm, both carrying the same
 * PGM.
 */
fun CamerasLivePreviewFragment.pgmToggleListener(): (Pgm, Boolean) -> Unit =
    { pgm, checked ->
        viewModel.doAction(if (checked)
            ActivatePgm(pgm)
        else
            DeactivatePgm(pgm)
        )
    }

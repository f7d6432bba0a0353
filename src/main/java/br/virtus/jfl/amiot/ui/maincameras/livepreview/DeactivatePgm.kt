/*
 * Action passing its Pgm straight to DeactivatePgmUseCase.perform.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.domain.Pgm

data class DeactivatePgm(val pgm: Pgm) : Action()

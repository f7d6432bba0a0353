/*
 * Action whose Pgm the view model hands to ActivatePgmUseCase.perform.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.domain.Pgm

data class ActivatePgm(val pgm: Pgm): Action()

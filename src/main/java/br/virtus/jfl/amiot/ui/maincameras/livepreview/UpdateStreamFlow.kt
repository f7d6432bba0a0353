/*
 * Action that carries a StreamFlow value to apply to the preview.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.StreamFlow

data class UpdateStreamFlow(val result: StreamFlow) : Action()

/*
 * Action that carries a new StreamMode value for the preview.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.StreamMode

data class UpdateStreamMode(val result: StreamMode) : Action()

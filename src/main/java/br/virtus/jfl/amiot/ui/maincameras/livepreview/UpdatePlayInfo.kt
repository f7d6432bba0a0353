/*
 * Action that carries a PlayInfo; its equality depends on that object's own equals.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.PlayInfo

data class UpdatePlayInfo(val playInfo: PlayInfo) : Action()

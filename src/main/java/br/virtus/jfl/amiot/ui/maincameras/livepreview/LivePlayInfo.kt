/*
 * Result carrying a new copy of the play info for LIVE mode.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.PlayInfo

data class LivePlayInfo(val result: PlayInfo) : LivePreviewOperationResult()

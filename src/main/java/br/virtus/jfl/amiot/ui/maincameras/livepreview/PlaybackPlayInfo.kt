/*
 * Result carrying a new play info copy for any mode other than LIVE, including null.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.PlayInfo

data class PlaybackPlayInfo(val result: PlayInfo) : LivePreviewOperationResult()

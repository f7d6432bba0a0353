/*
 * Operation result that carries a StreamMode; two results are equal when their modes are equal.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.StreamMode

data class StreamModeInfo(val result: StreamMode): LivePreviewOperationResult()

/*
 * Operation result that wraps a StreamFlow value, and data-class equality compares that value.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.StreamFlow

data class StreamFlowHandling(val result: StreamFlow): LivePreviewOperationResult()

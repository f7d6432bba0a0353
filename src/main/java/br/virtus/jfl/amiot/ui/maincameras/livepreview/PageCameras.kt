/*
 * Result type wrapping an optional pair of ints, null by default.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class PageCameras(
    private val result: Pair<Int, Int>? = null
) : LivePreviewOperationResult()

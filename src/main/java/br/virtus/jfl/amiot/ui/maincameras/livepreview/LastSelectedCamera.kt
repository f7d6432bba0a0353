/*
 * Result with the previous index; isTheSame is true when that index is unchanged or -1.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class LastSelectedCamera(
    val cameraId: Int,
    val isTheSame: Boolean
) : LivePreviewOperationResult()

/*
 * Result built from a PlayerFailed action, copying its message, code and id.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class Error(
    val message: String?,
    val errorCode: Int,
    val errorId: Int
) : LivePreviewOperationResult()

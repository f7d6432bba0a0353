/*
 * Singleton case of LivePreviewOperationResult that carries no data.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object Idle : LivePreviewOperationResult()

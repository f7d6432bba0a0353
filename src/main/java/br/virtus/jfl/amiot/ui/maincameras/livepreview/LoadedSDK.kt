/*
 * Result emitted when PreloadSDK's CFTV device fetch succeeds.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object LoadedSDK : LivePreviewOperationResult()

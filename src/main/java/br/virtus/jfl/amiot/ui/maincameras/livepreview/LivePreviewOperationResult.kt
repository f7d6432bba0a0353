/*
 * Sealed base type of every result emitted on the view model's resultSubject.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

sealed class LivePreviewOperationResult

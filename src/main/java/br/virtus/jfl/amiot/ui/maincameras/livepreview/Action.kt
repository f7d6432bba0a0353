/*
 * Sealed base of every command that CamerasLivePreviewViewModel.doAction accepts.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

sealed class Action

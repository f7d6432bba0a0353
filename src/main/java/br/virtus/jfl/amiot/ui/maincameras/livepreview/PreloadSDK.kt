package br.virtus.jfl.amiot.ui.maincameras.livepreview

/**
 * Singleton action with no data, so every dispatch shares this one instance.
 */
object PreloadSDK : Action()

/*
 * DVRStatus with an optional message; equal messages make two instances compare equal.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class TryConnectAgain(val msg: String?) : DVRStatus()

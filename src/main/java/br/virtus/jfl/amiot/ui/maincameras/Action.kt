/*
 * Sealed base for camera-screen actions, of which Clean is one.
 */
package br.virtus.jfl.amiot.ui.maincameras

sealed class Action

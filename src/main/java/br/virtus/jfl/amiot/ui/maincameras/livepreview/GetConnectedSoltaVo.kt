/*
 * Action that makes the view model observe the connected SoltaVo until cleared.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object GetConnectedSoltaVo : Action()

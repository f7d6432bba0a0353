/*
 * Action subtype with no data; every reference shares one instance.
 */
package br.virtus.jfl.amiot.ui.maincameras

object GetConnectedSoltaVo : Action()

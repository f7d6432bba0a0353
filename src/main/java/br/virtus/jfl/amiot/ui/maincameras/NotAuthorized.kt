/*
 * DVRStatus singleton holding no data, so it is matched by type.
 */
package br.virtus.jfl.amiot.ui.maincameras

object NotAuthorized : DVRStatus()

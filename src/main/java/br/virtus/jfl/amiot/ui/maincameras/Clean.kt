/*
 * Singleton Action carrying no data, compared by identity.
 */
package br.virtus.jfl.amiot.ui.maincameras

object Clean : Action()

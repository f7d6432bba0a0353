/*
 * Singleton DVRStatus with no payload for an idle connection.
 */
package br.virtus.jfl.amiot.ui.maincameras

object ConnectionIdle : DVRStatus()

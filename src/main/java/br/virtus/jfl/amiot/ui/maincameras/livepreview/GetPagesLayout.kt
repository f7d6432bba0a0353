/*
 * Action that emits the stored PagesLayout and sets playInfo's layout from it.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

object GetPagesLayout : Action()

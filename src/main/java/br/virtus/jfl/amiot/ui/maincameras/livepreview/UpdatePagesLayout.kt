/*
 * Action that carries a PagesLayout for the preview pages.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class UpdatePagesLayout(val layout: PagesLayout) : Action()

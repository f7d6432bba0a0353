/*
 * Grid dimensions and current page; the view model starts with (2, 2) and page 0.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

data class PagesLayout(var layout: Pair<Int, Int>, var currentView: Int) :
    LivePreviewOperationResult()

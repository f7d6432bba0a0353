/*
 * Callbacks for the start and end of a touch interaction, with coordinates.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View

interface InteractionListener {
  fun onInteractionStart(view: View, x: Int, y: Int)
  fun onInteractionEnd(view: View, x: Int, y: Int)
}

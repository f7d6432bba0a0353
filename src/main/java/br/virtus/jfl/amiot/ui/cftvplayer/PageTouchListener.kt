/*
 * Forwards every touch to a gesture detector and records which view was touched, so the gesture
 * callbacks can reach that view and the listener's size and interaction callbacks.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.view.MotionEvent
import android.view.View

class PageTouchListener(
  context: Context,
  internal val width: Int,
  internal val height: Int,
  internal val interactionListener: InteractionListener
) : View.OnTouchListener {

  var touchedView: View? = null
  val gestureDetector = TouchGestureDetector(context)

  inner class TouchGestureDetector(context: Context) : GestureSetup(context) {
    // Gives the detector subclass a reference back to its owning listener.
    val pageTouchListener: PageTouchListener get() = this@PageTouchListener
  }

  override fun onTouch(view: View?, event: MotionEvent): Boolean {
    touchedView = view
    gestureDetector.detector.onTouchEvent(event)
    // Consumes every event, so the detector sees the whole gesture stream.
    return true
  }
}

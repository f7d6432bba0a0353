package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.view.MotionEvent
import android.view.View

class PageTouchListener(
  context: Context,
  private val width: Int,
  private val height: Int,
  private val interactionListener: InteractionListener
) : View.OnTouchListener {

  var touchedView: View? = null
  val gestureDetector = TouchGestureDetector(context)

  inner class TouchGestureDetector(context: Context) : GestureSetup(context)

  override fun onTouch(view: View?, event: MotionEvent): Boolean {
    // The view is kept before forwarding so the gesture callbacks can read it.
    touchedView = view
    gestureDetector.detector.onTouchEvent(event)
    // Every event is consumed so the detector sees the whole gesture.
    return true
  }
}

/*
 * Turns touch gestures on the playback video into pan, zoom and control-visibility changes. Pans
 * and zooms update zoomHelper's visible rectangle, and that rectangle is pushed to the player as a
 * segment. A tap restarts the delayed hiding of the controls through the fragment's handler.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View

import app.zoom.GestureTouchListener

class GestureListener(
  private val fragment: CFTVPlaybackFragment,
  context: Context
) : GestureTouchListener(context) {

  override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
    var request = false
    if (
      motionEvent.action == MotionEvent.ACTION_MOVE
    ) {
      // During a move, the parent is asked not to intercept, so scrolling containers do not steal
      // the pan. Only move events report as consumed.
      fragment.binding!!.playerView.parent.requestDisallowInterceptTouchEvent(true)
      request = true
    }
    // Every event still reaches the base detector, so taps, pans and zooms are recognised whatever
    // this method returns.
    super.onTouch(view, motionEvent)
    return request
  }

  override fun onTap() {
    with(fragment) {
      // Cancels any pending hide first, so repeated taps never queue more than one hide, which
      // then runs 3000 ms after the last tap.
      handler.removeCallbacks(controlsRunnable)
      if (canHideControls()) {
        handler.postDelayed(controlsRunnable, 3000)
      }
    }
  }

  override fun onPan(deltaX: Double, deltaY: Double) = with(fragment) {
    Log.d("GestureListener", "onMove ${videoSize.toString()}, [${binding!!.playerView.width}, ${binding!!.playerView.height}]")
    // Scales the pan from view pixels to video pixels. A 1920-wide video in a 960-wide view gives
    // 2.0, and an unknown video size gives 1.0.
    val eSelectWidth = videoSize?.let { it.first / binding!!.playerView.width.toDouble() } ?: 1.0
    val yselectHeight = videoSize?.let { it.second / binding!!.playerView.height.toDouble() } ?: 1.0
    zoomHelper?.let { controller ->
      controller.move(deltaX, deltaY, eSelectWidth, yselectHeight)
      val square = controller.visibleRect
      Log.d("GestureListener", "square $square")
      // The segment is given as corners. For example, x0=100 and w=400 give a left edge of 100 and
      // a right edge of 500, with fractions truncated by toLong.
      fragment.player?.setSegment(
        square.x0.toLong(),
        square.y0.toLong(),
        (square.x0 + square.w).toLong(),
        (square.y0 + square.h).toLong()
      )
    }
    // Makes the with block, and so the override, return Unit instead of the let result.
    Unit
  }

  override fun onZoom(magnitude: Double) = with(fragment) {
    zoomHelper?.let { controller ->
      controller.zoom(magnitude)
      val square = controller.visibleRect
      Log.d("GestureListener", "square $square")
      fragment.player?.setSegment(
        square.x0.toLong(),
        square.y0.toLong(),
        (square.x0 + square.w).toLong(),
        (square.y0 + square.h).toLong()
      )
    }
    Unit
  }
}

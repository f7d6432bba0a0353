/*
 * Tracks which part of a w by h content area is visible while the user pans and zooms, keeping
 * visibleRect inside bounds. zoom divides the visible size by the factor, caps it at the full size
 * and keeps the center fixed. It then pulls the origin back inside bounds and sets scale to full
 * height over visible height. move converts pan distances into content units and clamps the origin
 * to the edges.
 */
package app.zoom

import android.util.Log
import kotlin.math.abs

class ZoomHelper(w: Double, h: Double) {
  val bounds = Square(w, h)
  val visibleRect = Square(w, h)
  var scale = 1.0

  fun move(
    dx: Double,
    dy: Double,
    MAX_WIDTH: Double,
    MAX_HEIGHT: Double
  )
  {
    Log.d("ZoomHelper", "move, [${dx}, ${dy}], scale: ${scale}, ratio: ${MAX_WIDTH}, ${scale/MAX_WIDTH}")
    val m = bounds
    val vr = visibleRect

    if (dx<0){
      // The distance is dx times MAX_WIDTH over scale; for example, with scale 2 and MAX_WIDTH
      // 1000, a dx of -10 moves x0 left by 5000 before clamping at 0.
      val f = abs(dx/(scale/MAX_WIDTH))
      Log.e("ZoomHelper", "moveLeft ${" "}m${vr}")
      val x0 = vr.x0 - f
      vr.x0 = if (x0 < 0) 0.0 else x0
      Log.e("ZoomHelper", "$vr")
    } else{
      val f = abs(dx/(scale/MAX_WIDTH))
      Log.e("ZoomHelper", "moveRight $vr")
      val x0 = abs(vr.x0 + f)
      vr.x0 = if (x0 + vr.w > m.w) m.w - vr.w else x0
      Log.e("ZoomHelper", "$vr")
    }


    if (dy<0){
      val f = abs(dy/(scale/MAX_HEIGHT))
      Log.d("ZoomHelper", "moveUp, factor [${f}]")
      val y0 = vr.y0 - f
      vr.y0 = if (y0 < 0) 0.0 else y0
      Log.e("ZoomHelper", "$vr")
    } else{
      val f = abs(dy/(scale/MAX_HEIGHT))
      Log.d("ZoomHelper", "moveDown, factor [${f}]")
      val y0 = abs(vr.y0 + f)
      vr.y0 = if (y0 + vr.h > m.h) m.h - vr.h else y0
      Log.e("ZoomHelper", "$vr")
    }

 }

  fun zoom(dz: Double)
  {
    var newW = visibleRect.w / dz
    var newH = visibleRect.h / dz

    if (newH > bounds.h)
      newH = bounds.h
    if (newW > bounds.w)
      newW = bounds.w

    // For example, with bounds of 100 by 100 and a full view, zoom(2) gives a 50 by 50 view at
    // 25,25 and a scale of 2.
    var x0 = visibleRect.x0 + (visibleRect.w - newW)/2.0
    var y0 = visibleRect.y0 + (visibleRect.h - newH)/2.0

    if (x0 < 0)
      x0 = 0.0
    if (x0 + newW > bounds.w)
      x0 = abs(bounds.w - newW)

    if (y0 < 0)
      y0 = 0.0
    if (y0 + newH > bounds.h)
      y0 = abs(bounds.h - newH)

    visibleRect.x0 = x0
    visibleRect.y0 = y0
    visibleRect.w = newW
    visibleRect.h = newH
    scale = bounds.h/visibleRect.h

    Log.e("ZoomHelper", visibleRect.toString() + ", scaleFactor: $scale")
  }
}

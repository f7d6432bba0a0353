/*
 * Builds a GestureDetector whose handler turns a confirmed single tap into onInteractionEnd and a
 * double tap into onInteractionStart on the interaction listener of the owning PageTouchListener.
 * At the moment of each gesture, the handler reads the touched view, width and height from that
 * PageTouchListener, so they must be set before taps arrive. Subclasses must be
 * TouchGestureDetector, because the handler casts its outer instance to that type.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import br.virtus.jfl.amiot.ui.cftvplayer.PageTouchListener.TouchGestureDetector

/**
 * CONFIGURAÇÃO PARA DETECTAR DOIS GESTOS (toque e duplo toque)
 */
abstract class GestureSetup(context: Context) {

    inner class GestureHandler : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        /**
         * Every callback here reports the event as handled; only the two tap callbacks do work.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = true

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {}

        /**
         * Fires only after the double-tap timeout passes with no second tap, so it does not run
         * for either tap of a double tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val detector = this@GestureSetup as TouchGestureDetector
            val gestureListener = detector.pageTouchListener.interactionListener
            val touchedView = detector.pageTouchListener.touchedView
            val width = detector.pageTouchListener.width
            val height = detector.pageTouchListener.height
            // Throws if no touched view has been recorded yet.
            gestureListener.onInteractionEnd(touchedView!!, width, height)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val detector = this@GestureSetup as TouchGestureDetector
            val gestureListener = detector.pageTouchListener.interactionListener
            val touchedView = detector.pageTouchListener.touchedView
            val width = detector.pageTouchListener.width
            val height = detector.pageTouchListener.height
            // Throws in the same way when touchedView is null.
            gestureListener.onInteractionStart(touchedView!!, width, height)
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean = true
    }

    // DETECTOR DE TOQUE SIMPLES E DUPLO
    val detector = GestureDetector(context, GestureHandler())
}

/*
 * Lets a GLSurfaceView be pinch-zoomed and panned by changing the view's own scale and
 * translation, with the pivot fixed at the top-left corner. Each touch first gets the
 * GLSurfaceView default handling. Only while zoom is enabled is the touch then fed to a scale
 * detector and a gesture detector, whose callbacks are also passed to optional outside listeners.
 * onScale updates scale and the dx/dy translation, and onTouchEvent updates the pan and then
 * clamps and applies both, so the two share their state through fields. resetZoom returns to
 * identity and turns zoom off again.
 */
package com.fenlenia.lsplat.btv.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

public class BVZoomGLSurfaceView extends GLSurfaceView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ZoomLayout";
    /**
     * Scale is clamped to this range in onScale; at MIN_ZOOM the pan clamp range collapses to
     * zero, so no panning is possible.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    /**
     * DRAG is a one-finger pan started while zoomed, ZOOM is set when a second finger goes down,
     * and NONE is set when any finger lifts.
     */
    public enum Mode {
        NONE,
        DRAG,
        ZOOM
    }

    private Mode mode = Mode.NONE;
    private float scale = 1f;
    /**
     * Factor of the last applied scale step, or 0 when there is none; onScale drops a step whose
     * sign differs from it.
     */
    private float lastScaleFactor = 0f;

    private ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener;
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener;
    private GestureDetector gestureDetector;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    // How much to translate the canvas
    private float dx = 0f;
    private float dy = 0f;
    /**
     * Translation committed when the last finger lifts, so the next drag resumes from it instead
     * of from zero.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;

    /**
     * False by default, so the view acts as a plain GLSurfaceView until setZoomEnable(true) is
     * called.
     */
    private boolean zoomEnable = false;

    public BVZoomGLSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public BVZoomGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        // Forwards each gesture to the outside listener when one is set, ignoring its return value
        // and giving the detector the default SimpleOnGestureListener result.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onDown(e);
                }
                return super.onDown(e);
            }

            @Override
            public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onFling(e1, e2, velocityX, velocityY);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                super.onLongPress(e);
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onShowPress(@NonNull MotionEvent e) {
                super.onShowPress(e);
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onShowPress(e);
                }
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onSingleTapUp(e);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onDoubleTap(e);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onDoubleTapEvent(e);
                }
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onSingleTapConfirmed(e);
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onContextClick(@NonNull MotionEvent e) {
                if (simpleOnGestureListener != null) {
                    simpleOnGestureListener.onContextClick(e);
                }
                return super.onContextClick(e);
            }
        });
    }

    /**
     * With the pivot at 0,0 a content point p is drawn at dx + p * scale; the focus math in
     * onScale and the clamp in onTouchEvent both assume this.
     */
    private void applyScaleAndTranslation() {

        setScaleX(scale);
        setScaleY(scale);

        setPivotX(0);
        setPivotY(0);

        setTranslationX(dx);
        setTranslationY(dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (zoomEnable) {
            float factor = detector.getScaleFactor();
            // The first step after a reset is always taken; a step of the opposite sign is dropped
            // and clears the memory, so the step after it is taken again.
            if (lastScaleFactor == 0 || (Math.signum(factor) == Math.signum(lastScaleFactor))) {
                float prevScale = scale;
                scale *= factor;
                scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
                lastScaleFactor = factor;

                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // Keep the focus point in place while the scale changes
                float ratio = scale / prevScale - 1;

                // Solves for the dx that leaves the content under the focus unmoved: with dx 0,
                // focus 100 and scale going from 1 to 2, ratio is 1 and dx becomes (0 - 100) * 1 +
                // 0 = -100; it is clamped and applied later in onTouchEvent.
                dx = (dx - focusX) * ratio + dx;

                dy = (dy - focusY) * ratio + dy;
            } else {
                lastScaleFactor = 0;
            }
        }
        // Forwarded even when the step was dropped, so outside listeners see every detector event.
        if (null != onScaleGestureListener) {
            onScaleGestureListener.onScale(detector);
        }
        // Returning true marks the event handled, so the detector measures the next factor from
        // this event's span.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (null != onScaleGestureListener) {
            onScaleGestureListener.onScaleBegin(detector);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (null != onScaleGestureListener) {
            onScaleGestureListener.onScaleEnd(detector);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // With zoom off, the default result is returned and neither detector is fed, so outside
        // gesture listeners get no callbacks.
        boolean dispatched = super.onTouchEvent(event);
        if (!zoomEnable) {
            return dispatched;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view's own scale and translation would
                // shift the local ones; subtracting prevDx lets dx = raw - startX resume from the
                // last committed pan.
                if (scale > MIN_ZOOM) {
                    mode = Mode.DRAG;
                    startX = event.getRawX() - prevDx;
                    startY = event.getRawY() - prevDy;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    dx = event.getRawX() - startX;
                    dy = event.getRawY() - startY;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = Mode.ZOOM;
                break;

            // Commits the translation, already clamped by the previous event, for the next drag.
            case MotionEvent.ACTION_UP:
                mode = Mode.NONE;
                prevDx = dx;
                prevDy = dy;
                break;
            // The finger left on screen does not pan, since the mode stays NONE until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = Mode.NONE;
                break;
        }
        // The detectors run after the switch so that changes onScale makes for this event are
        // clamped and applied below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        //  We have a 2 finger zoom or a the original finger moving around.
        if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Keeps dx in [-width * (scale - 1), 0] so the scaled content covers the view: width
            // 1000 at scale 2 allows -1000 to 0, which keeps the right edge at dx + 2000 >= 1000.
            float maxDx = (getWidth() * (scale - MIN_ZOOM));
            float maxDy = (getHeight() * (scale - MIN_ZOOM));
            dx = Math.min(Math.max(dx, -maxDx), 0);
            dy = Math.min(Math.max(dy, -maxDy), 0);
            applyScaleAndTranslation();
        }
        // Consumes every event while zoom is enabled.
        return true;
    }

    /**
     * Clears all zoom and pan state and turns zoom off, so setZoomEnable(true) is needed before
     * gestures zoom again.
     */
    public void resetZoom() {
        mode = Mode.NONE;
        scale = 1f;
        lastScaleFactor = 0f;

        // Where the finger first  touches the screen
        startX = 0f;
        startY = 0f;

        // How much to translate the canvas
        dx = 0f;
        dy = 0f;
        prevDx = 0f;
        prevDy = 0f;
        zoomEnable = false;
        applyScaleAndTranslation();
    }

    public void setOnScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener) {
        this.onScaleGestureListener = onScaleGestureListener;
    }

    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener simpleOnGestureListener) {
        this.simpleOnGestureListener = simpleOnGestureListener;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }
}

/*
 * Render loop that locks the holder's canvas about every 5 ms, has the Panel draw on it and posts
 * the frame. running starts false, so it must be set true before start() and set false to stop the
 * loop.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public final class FloorPlanDrawThread extends Thread {

    public final  SurfaceHolder holder;
    public final Panel panel;
    public volatile boolean running = false;

    public FloorPlanDrawThread(final SurfaceHolder holder, final Panel panel) {
        this.holder = holder;
        this.panel = panel;
    }

    @Override
    @SuppressLint("WrongCall")
	public final void run() {
        while (running)
        {
            Canvas c = null;
            try
            {
                // Any exception, including an interrupt during this sleep, is logged and the loop
                // goes on.
                Thread.sleep(5);
                c = holder.lockCanvas();
                synchronized (holder)
                {
                    final Panel p = this.panel;
                    if (p != null && c != null) {
                        p.onDraw(c);
                    }
                }
            } catch (final Exception e)
            {
                Log.e("CanvasThread", "showLoading: " + e.getMessage());
            } finally
            {
                // Only a canvas that was actually locked is posted back.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}

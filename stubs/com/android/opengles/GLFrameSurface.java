// Stand-in for the Longse SDK's GL video surface (outside SDK; the renderer is not rebuilt): a GLSurfaceView that holds its GLFrameRenderer.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLFrameSurface extends GLSurfaceView {
    /** True while the smooth (cruise) view turns. */
    public boolean isRun;
    private GLFrameRenderer frameRenderer;

    public GLFrameSurface(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public GLFrameRenderer getFrameRender() {
        return frameRenderer;
    }

    public void setRenderer(GLFrameRenderer renderer) {
        frameRenderer = renderer;
        super.setRenderer(renderer);
    }

    public void runSmooth() {
        if (frameRenderer != null) requestRender();
    }

    public void unRigisterListener() {
        isRun = false;
    }
}

// Stand-in for the Longse SDK's OpenGL frame renderer (outside SDK; the renderer is not rebuilt): keeps the view settings the player sets and clears the surface each frame.
package com.android.opengles;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameRenderer implements GLSurfaceView.Renderer {
    public static float vDegrees;
    public static float hDegrees;
    public static float depth;
    public static int displayMode;
    public static int eyeMode;
    public static boolean isPlayer;
    public static int hwin;
    public static int mScreenWidth;
    public static int mScreenHeight;

    private static GLFrameRenderer instance;

    private final GLSurfaceView view;
    private final Handler handler;
    private int frameWidth;
    private int frameHeight;
    private int viewWidth;
    private int viewHeight;

    public GLFrameRenderer(Context context, GLSurfaceView view, int viewWidth, int viewHeight, Handler handler,
                           int frameWidth, int frameHeight) {
        this.view = view;
        this.handler = handler;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        instance = this;
    }

    /** The renderer built last. */
    public static GLFrameRenderer getInstance() {
        return instance;
    }

    public void refreshFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if (view != null) view.requestRender();
    }

    public void renderVideo(int playerId, int x, int y, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (view != null) view.requestRender();
    }

    public int getFrameWidth() { return frameWidth; }
    public int getFrameHeight() { return frameHeight; }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}

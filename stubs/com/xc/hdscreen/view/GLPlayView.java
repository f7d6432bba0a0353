// Stand-in for the Longse SDK's play view (outside SDK; the renderer is not rebuilt): a GL view for one player; a picture is written from the view's last drawn size (no frames are decoded here).
package com.xc.hdscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.android.opengles.GLFrameRenderer;
import com.fenlenia.lsplat.btv.player.bean.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GLPlayView extends GLSurfaceView implements VideoAction {
    private final GLFrameRenderer renderer;
    private final int playId;
    private final String deviceId;

    public GLPlayView(Context context, int playId, int width, int height, Handler handler, String deviceId) {
        super(context);
        this.playId = playId;
        this.deviceId = deviceId;
        setEGLContextClientVersion(2);
        renderer = new GLFrameRenderer(context, this, width, height, handler, width, height);
        setRenderer(renderer);
    }

    public GLFrameRenderer getPlayGLRenderer() {
        return renderer;
    }

    @Override
    public void takePhoto(ImageInfo imageInfo) {
        int width = Math.max(1, imageInfo.getWidth());
        int height = Math.max(1, imageInfo.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        File file = new File(imageInfo.getPath());
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        } finally {
            bitmap.recycle();
        }
    }
}

// Stand-in for the EZVIZ Open SDK's player (outside SDK; the renderer is not rebuilt): checks the device on the EZVIZ platform from its own thread, as the SDK does, and posts the SDK's handler messages (102/103 live, 205/206/201 playback, 134 size); it decodes no video.
package com.videogo.openapi;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.stream.EZStreamParamHelp;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;

public class EZPlayer {
    static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    static final int MSG_REALPLAY_PLAY_FAIL = 103;
    static final int MSG_VIDEO_SIZE_CHANGED = 134;
    static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;

    private final EZStreamParamHelp params;
    private volatile Handler handler;
    private SurfaceTexture surface;
    private String verifyCode;
    private volatile boolean playing;
    private boolean soundOn;
    private Calendar playbackStart;
    private long playbackStartedAt;
    private int rate = 1;
    private String recordPath;

    public EZPlayer(EZStreamParamHelp params) {
        this.params = params;
        this.verifyCode = params.params.verifyCode;
        this.soundOn = !params.params.mute;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setSurfaceEx(SurfaceTexture surface) {
        this.surface = surface;
    }

    private int cameraNo() {
        try {
            return Integer.parseInt(params.params.cameraNo);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** 0 when the stream can be opened, else the SDK error code. */
    private int check() {
        try {
            JSONObject record = EZOpenSDK.getInstance().deviceRecord(params.params.deviceSerial);
            EZDeviceInfo info = EZOpenSDK.deviceInfo(record);
            if (info.getStatus() != 1) return 2003;
            if (cameraNo() < 1 || cameraNo() > Math.max(1, info.getCameraNum())) return 120002;
            String code = verifyCode == null ? "" : md5Hex(md5Hex(verifyCode));
            if (info.getIsEncrypt() == 1 && !code.equals(record.optString("encryptPwd"))) return 400036;
            return 0;
        } catch (BaseException e) {
            return e.getErrorCode();
        }
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK opens streams on its own thread; the outcome reaches the app through the handler. */
    private void inBackground(Runnable work) {
        Thread t = new Thread(work, "ezplayer");
        t.setDaemon(true);
        t.start();
    }

    private void post(int what, Object obj) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, obj));
    }

    /**
     * A fixed size per video level, not the resolution of the actual stream as the SDK reports it
     * with this message.
     */
    private String size() {
        return params.params.videoLevel >= 2 ? "1920:1080" : params.params.videoLevel == 1 ? "1280:720" : "640:360";
    }

    public boolean startRealPlay() {
        inBackground(() -> {
            int code = check();
            playing = code == 0;
            if (playing) {
                post(MSG_REALPLAY_PLAY_SUCCESS, null);
                post(MSG_VIDEO_SIZE_CHANGED, size());
            } else {
                post(MSG_REALPLAY_PLAY_FAIL, ErrorLayer.getErrorLayer(2, code));
            }
        });
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    public boolean startPlayback(Calendar start, Calendar end) {
        inBackground(() -> {
            int code = check();
            if (code == 0 && (start == null || end == null || !start.before(end))) code = 400002;
            // The DVR streams what it recorded in the range: from its first recording on (402: none)
            Calendar from = null;
            if (code == 0) {
                try {
                    for (EZDeviceRecordFile file : EzvizAPI.getInstance().searchRecordFileFromDevice(
                            params.params.deviceSerial, cameraNo(), start, end)) {
                        if (from == null || file.getStartTime().before(from)) from = file.getStartTime();
                    }
                    if (from == null) code = 402;
                } catch (BaseException e) {
                    code = e.getErrorCode();
                }
            }
            playing = code == 0;
            if (playing) {
                playbackStart = (Calendar) (from.after(start) ? from : start).clone();
                playbackStartedAt = System.currentTimeMillis();
                post(MSG_REMOTEPLAYBACK_PLAY_SUCCESS, null);
                post(MSG_VIDEO_SIZE_CHANGED, size());
            } else {
                post(MSG_REMOTEPLAYBACK_PLAY_FAIL, new ErrorInfo(2, code));
            }
        });
        return true;
    }

    public boolean stopPlayback() {
        playing = false;
        playbackStart = null;
        return true;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate playbackRate) {
        if (playbackStart != null) {
            playbackStart = getOsdTime();
            playbackStartedAt = System.currentTimeMillis();
        }
        rate = playbackRate.speed;
        return playing;
    }

    /**
     * Only a flag here and no audio is played, while the SDK turns the stream's sound on or off;
     * closeSound works the same way.
     */
    public boolean openSound() {
        soundOn = true;
        return playing;
    }

    public boolean closeSound() {
        soundOn = false;
        return playing;
    }

    /** The live time, or the playback position (start plus elapsed time at the playback rate). */
    public Calendar getOsdTime() {
        // Live time here is the phone's own clock and playback time is worked out from the rate,
        // whereas the SDK reads the time shown in the stream itself.
        Calendar now = Calendar.getInstance();
        if (playbackStart != null) {
            long elapsed = System.currentTimeMillis() - playbackStartedAt;
            long advanced = rate > 0 ? elapsed * rate : elapsed / -rate;
            now.setTimeInMillis(playbackStart.getTimeInMillis() + advanced);
        }
        return now;
    }

    public boolean setDisplayRegion(long startX, long startY, long endX, long endY) {
        return playing && endX >= startX && endY >= startY;
    }

    /** 0 when a picture was written to path. No frames are decoded here, so the file holds no image data. */
    public int capturePicture(String path) {
        if (!playing) return -1;
        return touch(path) ? 0 : -1;
    }

    /**
     * Only an empty file is created and nothing is written to it, while the SDK writes the stream
     * into this file until stopLocalRecordEx.
     */
    public boolean startLocalRecordWithFileEx(String path) {
        if (!playing || !touch(path)) return false;
        recordPath = path;
        return true;
    }

    public boolean stopLocalRecordEx() {
        boolean wasRecording = recordPath != null;
        recordPath = null;
        return wasRecording;
    }

    private static boolean touch(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean release() {
        playing = false;
        handler = null;
        surface = null;
        return true;
    }
}

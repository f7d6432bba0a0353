/*
 * Plays a device's video stream through a native media player and turns its asynchronous responses
 * into status changes, error callbacks and retries. start posts two staged tasks: the first
 * obtains a player id, the second builds the GL surface view and the native player, then sends the
 * play command. Responses arrive through one NativeHandler listener, which matches them by player
 * id or by device id and channel, then forwards them to the subclass, retries, or closes and
 * reports an error. The needPostPlayCmd flag decides whether a play command may still go out, and
 * the reconnect counter limits the retries. Audio, recording and snapshots call the native player
 * directly and set or clear bits in the status.
 */
package com.fenlenia.lsplat.btv.player.ls;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.opengles.GLFrameRenderer;
import com.android.opengles.GLFrameSurface;
import com.fenlenia.lsplat.HsSDKControl;
import com.fenlenia.lsplat.btv.player.NativeHandler;
import com.fenlenia.lsplat.btv.player.bean.FrameSize;
import com.fenlenia.lsplat.btv.player.bean.ImageInfo;
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.fenlenia.lsplat.lsdk.IDevice;
import com.fenlenia.lsplat.lsdk.core.sapi.log.HSLog;
import com.fenlenia.lsplat.lsdk.player.PlayerIml;
import com.xc.hdscreen.view.GLPlayView;
import com.xc.hdscreen.view.VideoAction;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * Abstract base that leaves the protocol steps to subclasses: sendPlayCmd, sendCloseCmdIml,
 * reconnectCurrentPlay and onChildHandleMsg. It registers itself as the SurfaceHolder callback of
 * each view it creates.
 */
abstract class BvPlayerIml extends PlayerIml implements SurfaceHolder.Callback {

    private static final String TAG = "BvPlayerIml";

    /**
     * Suffix of the raw stream file that startRecord writes next to the requested target;
     * stopRecord later converts that file.
     */
    private static final String H264_FILE = ".h264";
    private static final String MP4_FILE = ".mp4";
    private static final String IMG_FILE = ".jpeg";

    /**
     * Native player id from PlayerIdManager, with 0 meaning none is held. start checks for 0 to
     * detect failure, stop and releasePlayId check it to decide whether to close or release, and
     * frame and timeout messages are matched against it.
     */
    private int playId = 0;

    private GLSurfaceView glPlayView;

    /**
     * Retry counter for native errors. It resets to 0 on the first frame and, for device type 9,
     * on a frame-size message while not playing. It is capped at 3 for the reconnect group and at
     * 1 for the close-and-replay path.
     */
    private int reconnect = 0;

    /**
     * Connection type taken from p2p_status and playing-percent responses; the value 4 enables the
     * single close-and-replay retry.
     */
    private int connectType;

    public BvPlayerIml() {
    }

    /**
     * Device channels count from 1 and native channel ids from 0, so channel 1 maps to 0.
     * Responses are matched against this value.
     */
    private int getChannel(IDevice device) {
        return device.hsPlayerDeviceChannel() - 1;
    }

    /**
     * Keeps the renderer sized to the view's container. glPlayView must already be assigned, which
     * is why start calls this right after creating the view.
     */
    private void initView() {
        glPlayView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The size comes from the parent's measured size, so the parent must be a View
                // when the view is attached.
                View view = (View) v.getParent();
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                // A GLPlayView gets a render call with the player id and size, followed by a
                // redraw. A GLFrameSurface instead receives the size through static fields of
                // GLFrameRenderer, which are shared by every such surface.
                if (glPlayView instanceof GLPlayView) {
                    ((GLPlayView) glPlayView).getPlayGLRenderer().renderVideo(getPlayId(), 0, 0, width, height);
                    NativeMediaPlayer.drawFrame(glPlayView);
                }
                else if (glPlayView instanceof GLFrameSurface) {
                    GLFrameRenderer.mScreenWidth = width;
                    GLFrameRenderer.mScreenHeight = height;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        glPlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                View view = (View) v.getParent();
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                if (glPlayView instanceof GLPlayView) {
                    // On layout a GLPlayView uses its own new bounds, so left 0 and right 1280
                    // give a width of 1280. A GLFrameSurface still uses the parent's measured
                    // size.
                    int playWidth = Math.abs(left - right);
                    int playHeight = Math.abs(bottom - top);
                    ((GLPlayView) glPlayView).getPlayGLRenderer().renderVideo(getPlayId(), 0, 0, playWidth, playHeight);
                    NativeMediaPlayer.drawFrame(glPlayView);
                }
                else if (glPlayView instanceof GLFrameSurface) {
                    GLFrameRenderer.mScreenWidth = w;
                    GLFrameRenderer.mScreenHeight = h;
                }
            }
        });

    }

    /**
     * Sends play only while needPostPlayCmd is set, so a late session_status or a finished view
     * build after stop or close does not restart playback.
     */
    private void postPlayCmd() {
        if (!needPostPlayCmd) {
            return;
        }
        sendPlayCmd();
    }

    /**
     * Clears the gate before closing so no pending path sends play again. Passing false skips the
     * status change; the retry thread uses this because it replays right after.
     */
    private void sendCloseCmd(boolean needUpdatePlayState) {
        needPostPlayCmd = false;
        sendCloseCmdIml();
        if (needUpdatePlayState) {
            changeStatus(1);
        }
    }

    /**
     * True when the device has a non-empty IP and a positive port; the audio requests then also
     * carry dev_local_ip and dev_local_port.
     */
    public boolean isLocalDevice() {
        if (!TextUtils.isEmpty(getDevice().hsPlayerDeviceIP())
                && getDevice().hsPlayerDevicePort() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Gate for postPlayCmd. start and the retry threads set it; sendCloseCmd, stop and the first
     * frame clear it.
     */
    private boolean needPostPlayCmd = false;

    /**
     * Added to NativeHandler in start and removed in release; it dispatches on msg.what.
     */
    private NativeHandler.NativeMsgListener nativeMsgListener = new NativeHandler.NativeMsgListener() {
        @Override
        public void onHandleMsg(Message msg) {
            switch (msg.what) {
                case 7650:
                    // 拉流第一帧
                    int playerId = (int) msg.arg1;
                    // Only a frame for this player's id counts; messages carrying other player ids
                    // are ignored.
                    if (playId == playerId) {
                        reconnect = 0;
                        needPostPlayCmd = false;
                        // The first frame ends loading: retries reset, no further play command is
                        // posted, the status moves to 4 and the first-frame listener fires.
                        changeStatus(4);

                        if (getOnRenderedFirstFrameListener() != null) {
                            getOnRenderedFirstFrameListener().onRenderedFirstFrame();
                        }
                    }
                    break;
                case 7826:
                    // frame size reported by the native player
                    if (msg.obj != null && msg.obj instanceof FrameSize) {
                        // Frame sizes are forwarded only for device type 9, the type that renders
                        // through GLFrameSurface.
                        if (getDevice().hsPlayerDeviceType() == 9) {
                            if (!isPlaying()) {
                                reconnect = 0;
                            }
                            onChildHandleMsg(msg);
                        }
                    }

                    break;
                case 7827:
                    // JSON response from the native layer
                    JniResponseBean response = (JniResponseBean) msg.obj;
                    if (response == null) {
                        return;
                    }

                    HSLog.getInstance().d("Player debug toPlay  JniResponseBean response = %s", response.getJsonData()).print();

                    String deviceId = response.getDeviceId();
                    int channelId = response.getChannelId();

                    if (TextUtils.isEmpty(deviceId) || !deviceId.equals(getDevice().hsPlayerDevicePlatformId())) {
                        return;
                    }
                    // Parameter replies reach the subclass only when the channel matches and
                    // checkNeedSettingInfo returns true, which it does only when overridden.
                    if ("set_param".equals(response.getType()) ||
                            "get_param".equals(response.getType())) {
                        if (deviceId.equals(getDevice().hsPlayerDevicePlatformId())
                                && getChannel(getDevice()) == channelId) {
                            if (checkNeedSettingInfo()) {
                                onChildHandleMsg(msg);
                            }
                        }
                        return;
                    }
                    // Session status matters only while loading. Code 0 sends the pending play
                    // command; any other code reports a play error and closes with a status
                    // update.
                    if ("session_status".equals(response.getType()) && isLoading()) {
                        if (response.getResponseCode() == 0) {
                            postPlayCmd();
                        } else {
                            postPlayError(response.getResponseCode());
                            sendCloseCmd(true);
                            needPostPlayCmd = false;
                        }
                        return;
                    }
                    // Record search results pass through whatever the play state is; a non-zero
                    // code reports an error and closes.
                    if ("record_search".equals(response.getType())) {
                        if (deviceId.equals(getDevice().hsPlayerDevicePlatformId()) && getChannel(getDevice()) == channelId) {
                            if (response.getResponseCode() == 0) {
                                onChildHandleMsg(msg);
                            } else {
                                postPlayError(response.getResponseCode());
                                sendCloseCmd(true);
                            }
                        }
                        return;
                    }
                    // From here on, responses are ignored unless the player is playing or loading.
                    if (!isPlaying() && !isLoading()) {
                        return;
                    }
                    // A successful p2p status stores the connection type before forwarding; a
                    // failed one is dropped without any report.
                    if ("p2p_status".equals(response.getType())
                            && (isPlaying() || isLoading())) {
                        if (response.getResponseCode() == 0) {
                            connectType = response.getConnType();
                        } else {
                            return;
                        }
                        onChildHandleMsg(msg);
                        return;
                    }

                    // The remaining response types also need a matching channel.
                    if (deviceId.equals(getDevice().hsPlayerDevicePlatformId())
                            && getChannel(getDevice()) == channelId) {
                        // Audio status reports only failures, as action errors, never as play
                        // errors.
                        if ("live_audio_status".equals(response.getType())) {
                            if (response.getResponseCode() != 0) {
                                postActionError(response.getResponseCode());
                            }
                            return;
                        } else if ("ptz_status".equals(response.getType())) {
                            // PTZ status reports codes 701 to 703 as action errors and ignores all
                            // other codes.
                            switch (response.getResponseCode()) {
                                case 701:
                                case 702:
                                case 703:
                                    postActionError(response.getResponseCode());
                                    return;
                            }
                            return;
                        } else if ("voice_talk_status".equals(response.getType())) {
                            onChildHandleMsg(msg);
                            return;
                        } else if ("variable_record".equals(response.getType())) {
                            onChildHandleMsg(msg);
                            return;
                        } else if ("pause_record".equals(response.getType())) {
                            onChildHandleMsg(msg);
                            return;
                        } else if ("resume_record".equals(response.getType())) {
                            onChildHandleMsg(msg);
                            return;
                        }
                        // Generic code handling for every other type. The first group passes with
                        // no action, the second closes at once, the third retries through
                        // reconnectCurrentPlay, and the fourth retries once by closing and
                        // replaying, but only when connectType is 4.
                        switch (response.getResponseCode()) {
                            case 0:
                            case 433:
                            case 436:
                            case 438:
                            case 439:
                            case 450:

                                break;
                            case 402:
                            case 421:
                            case 701:
                            case 702:
                            case 703:
                                // Closes with a status update, then reports the code. The break
                                // lets a percent or file_end response still reach the progress
                                // handling below.
                                sendCloseCmd(true);
                                postPlayError(response.getResponseCode());
                                break;
                            case 405:
                            case 500:
                            case 505:
                            case 515:
                            case 516:
                            case 517:
                            case 518:
                            case 519:
                            case 520:
                            case 521:
                            case 600:
                            case 601:
                            case 602:
                            case 603:
                            case 604:
                                // Example: the first three such errors while playing each call
                                // reconnectCurrentPlay, leaving reconnect at 1, 2 and 3. The
                                // fourth finds 3, so it closes and reports. The counter resets
                                // only on a first frame or a type-9 frame size.
                                if (reconnect < 3 && (isPlaying() || isLoading())) {
                                    Log.d("Player", "Player debug toPlay reconnect MAX_RECONNECT_SIZE");
                                    reconnect++;
                                    reconnectCurrentPlay();
                                } else {
                                    sendCloseCmd(true);
                                    postPlayError(response.getResponseCode());
                                }
                                return;
                            case 410:
                            case 411:
                            case 415:
                            case 416:
                            case 425:
                            case 426:
                            case 430:
                            case 431:
                                // The replay runs on its own thread: close without a status
                                // change, wait 500 ms, then replay only if still playing or
                                // loading. needPostPlayCmd is set again because sendCloseCmd
                                // cleared it.
                                if (connectType == 4) {
                                    if (reconnect < 1 && (isPlaying() || isLoading())) {
                                        reconnect++;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendCloseCmd(false);
                                                try {
                                                    Thread.sleep(500);
                                                } catch (Exception e) {

                                                }
                                                // A stop or a close with status update during the
                                                // sleep ends the retry here.
                                                if (!isPlaying() && !isLoading()) {
                                                    return;
                                                }
                                                needPostPlayCmd = true;
                                                sendPlayCmd();
                                            }
                                        }).start();
                                    } else {
                                        sendCloseCmd(true);
                                        postPlayError(response.getResponseCode());
                                    }
                                } else {
                                    sendCloseCmd(true);
                                    postPlayError(response.getResponseCode());
                                }
                                return;
                            default:
                                // Unlisted codes: file_end responses and code 0 pass. Other
                                // non-zero codes follow the same single-retry rule as the group
                                // above, then break so the progress handling below still runs.
                                if (!"file_end".equals(response.getType())
                                        && response.getResponseCode() != 0) {
                                    if (connectType == 4) {
                                        if (reconnect < 1 && (isPlaying() || isLoading())) {
                                            reconnect++;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendCloseCmd(false);
                                                    try {
                                                        Thread.sleep(500);
                                                    } catch (Exception e) {

                                                    }
                                                    if (!isPlaying() && !isLoading()) {
                                                        return;
                                                    }
                                                    needPostPlayCmd = true;
                                                    sendPlayCmd();
                                                }
                                            }).start();
                                        } else {
                                            sendCloseCmd(true);
                                            postPlayError(response.getResponseCode());
                                        }
                                    } else {
                                        sendCloseCmd(true);
                                        postPlayError(response.getResponseCode());
                                    }
                                }
                                break;
                        }

                        // Progress with percent 0 is not forwarded; any other value updates
                        // connectType and goes to the subclass.
                        if ("live_playing_percent".equals(response.getType())
                                || "record_playing_percent".equals(response.getType())) {
                            if (response.getPercent() == 0) {
                                return;
                            }
                            connectType = response.getConnType();
                            onChildHandleMsg(msg);
                        } else if ("file_end".equals(response.getType())) {
                            onChildHandleMsg(msg);
                        }
                    }
                    break;
                case 7651:
                case 40420:
                    // native call timed out for a player id
                    Object object = msg.obj;
                    if (object != null) {
                        int playerId1 = (int) object;
                        if (playId == playerId1) {
                            sendCloseCmd(true);
                            postPlayError(10023);
                        }
                    }
                    break;
                // Forwarded without any id, device or state check.
                case 4615:
                    onChildHandleMsg(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the messages that the listener has let through for this player, device or channel.
     */
    public abstract void onChildHandleMsg(Message msg);

    /**
     * Called by the retry path for the reconnect group, after reconnect has been incremented.
     */
    public abstract void reconnectCurrentPlay();

    /**
     * Protocol-specific close. It is reached through sendCloseCmd, which clears needPostPlayCmd
     * first.
     */
    public abstract void sendCloseCmdIml();

    /**
     * Protocol-specific play request, called by postPlayCmd while the gate holds and by the
     * close-and-replay threads.
     */
    public abstract void sendPlayCmd();

    /**
     * Playback window. start(long) sets startTime and endTime; everything else reads and writes
     * these fields through the accessors.
     */
    private int startPlayTime = 0;
    private long startTime = 0;
    private long endTime = 0;

    public int getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(int startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPlayId() {
        return playId;
    }

    /**
     * Returns a held id to PlayerIdManager and always resets it to 0, so a second call does
     * nothing.
     */
    public void releasePlayId() {
        if (playId != 0) {
            PlayerIdManager.getInstance().release(playId);
        }
        playId = 0;
    }

    /**
     * takePhoto passes these as the image x and y; both start at 0.
     */
    private int playCenterX = 0;
    private int playCenterY = 0;


    @Override
    public View getPlayView() {
        return glPlayView;
    }

    @Override
    public void start() {
        // Arms the play gate and adds the listener before any native work, so responses from the
        // new native player reach this instance.
        needPostPlayCmd = true;
        NativeHandler.getInstance().addHandleMsgListener(nativeMsgListener);
        // Two posted stages: the first obtains a player id, the second builds the view and the
        // native player. A player id of 0 stops the player instead.
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playId = PlayerIdManager.getInstance().getPlayerId();
                if (playId == 0) {
                    stop();
                    return;
                }
                HsSDKControl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        int channel = getDevice().hsPlayerDeviceChannel() - 1;
                        // Device type 9 gets a GLFrameSurface and a native player with channel 0,
                        // stream 0 and a final argument of 1. Other types get a GLPlayView bound
                        // to the player id and NativeHandler's handler, with the device's channel
                        // and stream.
                        if (getDevice().hsPlayerDeviceType() == 9) {
                            glPlayView = new GLFrameSurface(HsSDKControl.getInstance().getApplicationContext());
                            NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(glPlayView, 2, "rtspurl", getDevice().hsPlayerDevicePlatformId(), 0, 0,
                                    getPlayId(), 0, getDevice().hsPlayerDeviceAccount(),
                                    "", "", "",
                                    0, 1);
                        } else {
                            glPlayView = new GLPlayView(HsSDKControl.getInstance().getApplicationContext(), playId, getWidth(), getHeight(), NativeHandler.getInstance().getHandler(), getDevice().hsPlayerDevicePlatformId());

                            NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(glPlayView, 2, "rtspurl", getDevice().hsPlayerDevicePlatformId(), channel, 0,
                                    getPlayId(), getDevice().hsPlayerStream(), getDevice().hsPlayerDeviceAccount(),
                                    "privateName", "privatePwd", "none",
                                    0, 0);
                        }

                        // Status 2, then postPlayCmd. Unless stop ran in the meantime and cleared
                        // the gate, the subclass sends its play command now.
                        glPlayView.getHolder().addCallback(BvPlayerIml.this);
                        initView();
                        changeStatus(2);
                        postPlayCmd();
                    }
                }, 3);
            }
        }, 1);
    }

    @Override
    public void start(long startTime) {
        needPostPlayCmd = true;
        this.startTime = startTime;
        // Playback ends at 23:59:59 on startTime's day in the default time zone. For example, a
        // start at 08:15:30 ends at 23:59:59 that same day.
        this.endTime = getTime(startTime, "23", "59", "59");
        NativeHandler.getInstance().addHandleMsgListener(nativeMsgListener);
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                playId = PlayerIdManager.getInstance().getPlayerId();
                if (playId == 0) {
                    stop();
                    return;
                }
                HsSDKControl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Same staging as start(), but it always builds a GLPlayView and uses
                        // stream 0 and the text argument url.
                        glPlayView = new GLPlayView(HsSDKControl.getInstance().getApplicationContext(), playId, getWidth(), getHeight(), NativeHandler.getInstance().getHandler(), getDevice().hsPlayerDevicePlatformId());
                        glPlayView.getHolder().addCallback(BvPlayerIml.this);

                        initView();

                        int channel = getDevice().hsPlayerDeviceChannel() - 1;

                        NativeMediaPlayer.getInstance().NativeCreateMediaPlayer(glPlayView, 2, "rtspurl", getDevice().hsPlayerDevicePlatformId(), channel, 0,
                                getPlayId(), 0, getDevice().hsPlayerDeviceAccount(),
                                "privateName", "privatePwd", "url",
                                0, 0);

                        changeStatus(2);
                        postPlayCmd();
                    }
                }, 3);
            }
        }, 1);
    }

    /**
     * Moves a timestamp to the given hour, minute and second of its own day, using the default
     * Calendar. Milliseconds keep their value, and Integer.parseInt throws on non-numeric parts.
     */
    private long getTime(long startTime, String h, String m, String s) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h));
        calendar.set(Calendar.MINUTE, Integer.parseInt(m));
        calendar.set(Calendar.SECOND, Integer.parseInt(s));
        return calendar.getTimeInMillis();
    }

    @Override
    public void stop() {
        // Clears the gate at once so a staged start cannot send play. View removal is posted,
        // while the close runs on the calling thread.
        needPostPlayCmd = false;
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (glPlayView == null) {
                    return;
                }
                // Removes every child of the view's parent, not only this view; exceptions thrown
                // there are swallowed.
                if (glPlayView.getParent()!=null) {
                    try {
                        ((ViewGroup) glPlayView.getParent()).removeAllViews();
                    } catch (Exception e) {

                    }
                }
            }
        }, 3);

        // No close is sent when no player id was obtained; the status is set to 1 either way.
        if (playId != 0) {
            sendCloseCmd(true);
        }
        changeStatus(1);
    }



    @Override
    public void release() {
        // Stops listening and detaches the surface callback, then sets status 8; stop and
        // releasePlayId are separate calls.
        NativeHandler.getInstance().removeHandleMsgListener(nativeMsgListener);
        if (glPlayView != null) {
            ((SurfaceView) glPlayView).getHolder().removeCallback(this);
        }
        changeStatus(8);
    }

    private String recordH264File = "";
    private File recordSaveFile = null;


    @Override
    public void switchSoundOn() {
        // Posted task that does nothing unless playing with sound off. It builds the request map,
        // adds the local address for local devices and opens audio, then sets status bit 0x10,
        // which switchSoundOff clears.
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying()) {
                    return;
                }
                if (isSoundOn()) {
                    return;
                }

                {
                    // singletonMap is immutable, so it is copied into a HashMap before the other
                    // keys are added.
                    HashMap<String, Object> params = new HashMap<>(Collections.singletonMap("cmd", "cmd_play_live_audio"));
                    params.put("device_id", getDevice().hsPlayerDevicePlatformId());
                    // channel_id uses the 0-based channel, as getChannel does.
                    params.put("channel_id", getDevice().hsPlayerDeviceChannel() - 1);
                    params.put("stream_id", getDevice().hsPlayerStream());
                    HSLog.getInstance().d("Player debug switchSoundOn  start").print();

                    if (isLocalDevice()) {
                        params.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        params.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    }
                    try {
                        NativeMediaPlayer.JniOpenAudio(getPlayId(), JniRequestUtils.getRequestToJni(params));
                    } catch (Exception e) {

                    }
                }
                changeStatus((getStatus() | 0x10));
                HSLog.getInstance().d("Player debug switchSoundOn  end").print();
            }
        }, 1);
    }

    @Override
    public void switchSoundOff() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checks only the sound state, not the play state, so audio can still be closed
                // after playback has ended.
                if (!isSoundOn()) {
                    return;
                }
                {
                    HashMap<String, Object> params = new HashMap<>(Collections.singletonMap("cmd", "cmd_stop_live_audio"));
                    params.put("device_id", getDevice().hsPlayerDevicePlatformId());
                    params.put("channel_id", getDevice().hsPlayerDeviceChannel() - 1);
                    params.put("stream_id", getDevice().hsPlayerStream());
                    HSLog.getInstance().d("Player debug switchSoundOff  start").print();

                    if (isLocalDevice()) {
                        params.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        params.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    }
                    try {
                        NativeMediaPlayer.JniCloseAudio(getPlayId(), JniRequestUtils.getRequestToJni(params));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clears only bit 0x10 and keeps the recording bit 0x40 as it is.
                changeStatus((getStatus() & ~0x10));
                HSLog.getInstance().d("Player debug switchSoundOff  end").print();
            }
        }, 1);
    }

    @Override
    public void startRecord(final File file) {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The raw stream goes to a file named by the current millis plus .h264, in the
                // target's directory. The target is stored for the conversion in stopRecord.
                recordH264File = System.currentTimeMillis() + H264_FILE;
                File f = new File(file.getParent(), recordH264File);
                recordSaveFile = file;
                NativeMediaPlayer.JniVideoPlayerStartRecord(playId, f.getAbsolutePath());
                changeStatus((getStatus() | 0x40));
            }
        }, 1);
    }

    @Override
    public void stopRecord() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Stops native recording, converts the .h264 file to the target path, deletes the
                // raw file and clears status bit 0x40. Both file fields come from startRecord, so
                // startRecord must run first.
                NativeMediaPlayer.JniVideoPlayerStopRecord(playId);

                File f = new File(recordSaveFile.getParent(), recordH264File);
                NativeMediaPlayer.JniToMp4File(f.getAbsolutePath(), recordSaveFile.getAbsolutePath(), playId);
                try {
                    f.delete();
                } catch (Exception e) {

                }
                changeStatus((getStatus() & ~0x40));
            }
        }, 1);
    }


    @Override
    public void takePhoto(File file) {
        // Runs on the caller's thread, and the cast below needs the current view to implement
        // VideoAction.
        if (glPlayView == null) {
            return;
        }
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setWidth(getWidth());
        imageInfo.setHeight(getHeight());
        imageInfo.setX(playCenterX);
        imageInfo.setY(playCenterY);
        imageInfo.setCurrUser("");
        imageInfo.setTag(1);
        imageInfo.setFileName(file.getName());
        imageInfo.setPath(file.getAbsolutePath());
        ((VideoAction) glPlayView).takePhoto(imageInfo);
    }

    /**
     * Hook for subclasses: returning false keeps set_param and get_param replies from reaching
     * onChildHandleMsg.
     */
    public boolean checkNeedSettingInfo() {
        return false;
    }

    /**
     * Action errors put the code in the third onError argument with 0 in the second; postPlayError
     * uses the opposite layout, so listeners can tell the two apart.
     */
    public void postActionError(int error) {
        if (getOnErrorListener() != null) {
            getOnErrorListener().onError(this, 0, error);
        }
    }

    public void postPlayError(int playError) {
        if (getOnErrorListener() != null) {
            getOnErrorListener().onError(this, playError, 0);
        }
    }


    /**
     * The surface callbacks are registered but do nothing; sizing is handled by the listeners in
     * initView.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}

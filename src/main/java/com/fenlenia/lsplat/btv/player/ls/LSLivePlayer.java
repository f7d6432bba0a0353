/*
 * Plays live video from a camera device by building JSON commands and handing them to
 * NativeMediaPlayer's native calls, mostly inside runnables posted through HsSDKControl. Native
 * replies arrive in onChildHandleMsg. Message 7826 carries a frame size that sets up or resizes
 * the OpenGL renderer, and 7827 carries a JniResponseBean whose type picks the handling. Voice
 * talk takes two steps: openTalk sets waitCallTalk and getDeviceAttr asks for device parameters,
 * then the get_param reply starts the talk with the reported sample rate, and a voice_talk_status
 * reply sets status bit 0x20. NVR talk uses bit 0x80 in the same way, and reconnectCurrentPlay
 * restarts play through the isShouldRePlay flag that sendCloseCmdIml checks.
 */
package com.fenlenia.lsplat.btv.player.ls;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.opengles.GLFrameRenderer;
import com.android.opengles.GLFrameSurface;
import com.fh.lib.FHSDK;
import com.fenlenia.lsplat.HsSDKControl;
import com.fenlenia.lsplat.btv.player.NativeHandler;
import com.fenlenia.lsplat.btv.player.bean.FrameSize;
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.fenlenia.lsplat.lsdk.core.sapi.log.HSLog;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LSLivePlayer extends BvPlayerIml {

    /**
     * Audio format sent with both talk start commands: 8-bit samples, one channel, encode type 1
     * and 8000 Hz. SampleRate is also the fallback rate when the get_param reply gives none.
     */
    private static final int BitWidth = 8;
    private static final int CHANNEL_ID = 0xFF;
    private static final int ChannelNum = 1;
    private static final int EAudioEcodeType = 1;
    private static final int SampleRate = 8000;
    /**
     * Last stream availability flags from a live_playing_percent reply, stored by setStreamNum and
     * passed unchanged to liveStreamInfo.
     */
    private int fluency = 0;
    private int bd = 0;
    private int hd = 0;
    private int highPpdCh = 0;
    private int vrMode = 0;//VR模式
    /**
     * Set when getDeviceAttr sends its parameter query and cleared when the get_param reply
     * arrives, so it stays true only while that reply is pending.
     */
    private boolean needSettingInfo = false;
    /**
     * True from openTalk until sendTalkCmd or stopTalk runs; checkNeedSettingInfo reports
     * needSettingInfo only while this is set.
     */
    private boolean waitCallTalk = false;

    /**
     * Ends every side activity before play stops: recording, talk, sound, NVR talk and, for device
     * type 9, the VR renderer state. Each check keeps a stop call from being sent for something
     * that is not active.
     */
    private void closeHook() {
        if (isRecording()) {
            stopRecord();
        }
        if (isTalking()) {
            stopTalk();
        }
        if (isSoundOn()) {
            switchSoundOff();
        }
        if (isNVRTalking()) {
            stopNVRCall();
        }
        if (getDevice().hsPlayerDeviceType() == 9) {
            vrClear();
        }
    }

    /**
     * Builds the parameter query that the talk flow depends on. Its reply comes back as a
     * get_param response in onChildHandleMsg.
     */
    private void getDeviceAttr() {
        JSONObject attr = new JSONObject();
        int type = getDevice().hsPlayerDeviceType();
        try {
            // Types 3 and 5 query a specific channel with cmd_type channel_info. The channel sent
            // is one less than the device channel, so channel 3 becomes 2. Every other type
            // queries channel 0.
            if (type == 3 || type == 5) {
                int ch = getDevice().hsPlayerDeviceChannel() - 1;
                attr.put("dev_username", getDevice().hsPlayerDeviceAccount());
                attr.put("device_id", getDevice().hsPlayerDevicePlatformId());
                attr.put("cmd_type", "channel_info");
                attr.put("cmd", "cmd_get_param");
                attr.put("channel_id", ch);
                attr.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                attr.put("channel", ch);
                if (isLocalDevice()) {
                    attr.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    attr.put("dev_local_port", getDevice().hsPlayerDevicePort());
                }
            } else {
                attr.put("cmd", "cmd_get_param");
                attr.put("device_id", getDevice().hsPlayerDevicePlatformId());
                attr.put("dev_username", getDevice().hsPlayerDeviceAccount());
                attr.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                attr.put("channel_id", 0);
                attr.put("channel", 0);
                if (isLocalDevice()) {
                    attr.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    attr.put("dev_local_port", getDevice().hsPlayerDevicePort());
                }
            }
        } catch (Exception e) {
        }
        // Set before sending so that checkNeedSettingInfo reports the pending reply even if the
        // reply arrives quickly.
        needSettingInfo = true;
        // Unlike the play commands, this request has a native call for both local and remote
        // devices.
        if (isLocalDevice()) {
            NativeMediaPlayer.JniSendLocalJsonReqToPlatformV2(getDevice().hsPlayerDevicePlatformId(), attr.toString());
        } else {
            NativeMediaPlayer.JniSendJsonReqToPlatformV2Iml(getDevice().hsPlayerDevicePlatformId(), attr.toString());
        }
    }

    /**
     * Wraps a PTZ code from ptz() in a cmd_ptz_control request and sends it from a posted
     * runnable, so the caller never waits on the native call.
     */
    private void scaleCmd(int ptz) {

        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A raw HashMap seeded from a singleton map, so further keys can be added;
                // JniRequestUtils turns it into the native request.
                HashMap args = new HashMap<>(Collections.singletonMap("cmd", "cmd_ptz_control"));
                args.put("channel_id", getDevice().hsPlayerDeviceChannel() - 1);
                args.put("ptz_cmd", ptz);
                HSLog.getInstance().d("Player debug scaleCmd  start cmd = " + ptz).print();
                if (isLocalDevice()) {
                    args.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    args.put("dev_local_port", getDevice().hsPlayerDevicePort());
                } else {
                    NativeMediaPlayer.JniPTZCmdControl(getDevice().hsPlayerDevicePlatformId(), JniRequestUtils.getRequestToJni(args));
                }
                Log.d("Player", "Player debug scaleCmd  end");
            }
        }, 1);
    }


    /**
     * talkAudioSpeed is the sample rate taken from the get_param reply, or SampleRate when the
     * reply has none.
     */
    private void sendTalkCmd(final int talkAudioSpeed) {
        // Cleared at once, not inside the runnable, so checkNeedSettingInfo returns false as soon
        // as the talk start is queued.
        waitCallTalk = false;
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because play or talk state can change between
                // posting and running; a second start is never sent while talking.
                if (!isPlaying()) {
                    return;
                } else if (isTalking()) {
                    return;
                }
                // Sound playback is turned off before talking starts.
                if (isSoundOn()) {
                    switchSoundOff();
                }
                HashMap args = new HashMap<>(Collections.singletonMap("cmd", "cmd_start_voice_talk"));
                args.put("device_id", getDevice().hsPlayerDevicePlatformId());
                args.put("channel_id", getDevice().hsPlayerDeviceChannel() - 1);
                args.put("stream_id", getDevice().hsPlayerStream());
                args.put("audioencodetype", EAudioEcodeType);
                args.put("samplerate", SampleRate);
                args.put("audiochannelnum", ChannelNum);
                args.put("audiobitwidth", BitWidth);
                if (isLocalDevice()) {
                    args.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                    args.put("dev_local_port", getDevice().hsPlayerDevicePort());
                }
                Log.d("Player", "Player debug openTalk  start");
                // Any native failure is swallowed, so status bit 0x20 is only set later by a
                // successful voice_talk_status reply.
                try {
                    if (!isLocalDevice()) {
                        NativeMediaPlayer.JniOpenVoiceTalk(getPlayId(), JniRequestUtils.getRequestToJni(args), talkAudioSpeed);
                    }
                    HSLog.getInstance().d("Player debug openTalk  end").print();
                } catch (Exception e) {
                }
                Log.d("Player", "Player debug openTalk  wait end");

            }
        }, 1);
    }

    /**
     * Stores the four reported flags, then maps hd, bd and fluency to a stream index. For example
     * (1,0,0) gives 0, (1,1,0) gives 1 and (1,1,1) gives 2. Any other combination, such as
     * (0,1,1), keeps the default 1.
     */
    private int setStreamNum(int hd, int bd, int fluency, int ppdCh) {
        int lastSream = 1;
        this.fluency = fluency;
        this.bd = bd;
        this.hd = hd;
        this.highPpdCh = ppdCh;
        if (hd == 1 && bd == 0 && fluency == 0) {
            lastSream = 0;
        } else if (hd == 1 && bd == 1 && fluency == 0) {
        } else if (hd == 1 && bd == 1 && fluency == 1) {
            lastSream = 2;
        }
        return lastSream;
    }

    /**
     * Runs on the posted thread from stopTalk. It clears talk bit 0x20 before the native close, so
     * the status reads not talking even if the close throws. For example, status 0x21 becomes
     * 0x01.
     */
    private void stopTalkIml() {
        HashMap stopVoiceTalk = new HashMap<>(Collections.singletonMap("cmd", "cmd_stop_voice_talk"));
        stopVoiceTalk.put("device_id", getDevice().hsPlayerDevicePlatformId());
        stopVoiceTalk.put("channel_id", getDevice().hsPlayerDeviceChannel() - 1);
        stopVoiceTalk.put("stream_id", getDevice().hsPlayerStream());
        if (isLocalDevice()) {
            stopVoiceTalk.put("dev_local_port", getDevice().hsPlayerDevicePort());
            stopVoiceTalk.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
        }
        HSLog.getInstance().d("ParseCommandInt:185 Player debug stopTalk  start  ").print();
        int tempStatu = getStatus();
        tempStatu &= ~0x20;
        changeStatus(tempStatu);
        try {
            if (!isLocalDevice()) {
                NativeMediaPlayer.JniCloseVoiceTalk(getPlayId(), JniRequestUtils.getRequestToJni(stopVoiceTalk));
            }
            HSLog.getInstance().d("ParseCommandInt:185 Player debug stopTalk  end").print();
        } catch (Exception e) {
        }
    }

    /**
     * Resets the static GLFrameRenderer fields, which all renderers share, back to their defaults.
     * It stops the surface's smooth-run loop and listener, but only when the play view really is a
     * GLFrameSurface.
     */
    private void vrClear() {
        if (getDevice().hsPlayerDeviceType() == 9) {
            GLSurfaceView pre = (GLSurfaceView) getPlayView();
            GLFrameSurface glsfPlay = (GLFrameSurface) pre;
            GLFrameRenderer.vDegrees = 0.0f;
            GLFrameRenderer.hDegrees = 0.0f;
            GLFrameRenderer.displayMode = 0;
            GLFrameRenderer.isPlayer = false;
            GLFrameRenderer.eyeMode = 0;
            if (pre != null && pre instanceof GLFrameSurface) {
                glsfPlay.isRun = false;
                glsfPlay.unRigisterListener();
            }
        }
    }

    /**
     * True only when a talk request is waiting and its device parameter query has not been
     * answered yet.
     */
    @Override
    public boolean checkNeedSettingInfo() {
        if (waitCallTalk) {
            return needSettingInfo;
        }
        return false;
    }

    /**
     * The handler for native events. 7826 brings a FrameSize and 7827 brings a JniResponseBean;
     * other codes and a null message are ignored.
     */
    @Override
    public void onChildHandleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 7826:
                final FrameSize frameSize = (FrameSize) msg.obj;
                // Renderer work is posted with argument 3 instead of the 1 used for commands. When
                // play has not started yet, a missing renderer is created at the view size and
                // frame size, then the first-frame listener is told. When play is running, the new
                // frame size is applied and the current vrMode is set again.
                HsSDKControl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPlaying()) {
                            GLSurfaceView pre = (GLSurfaceView) getPlayView();
                            GLFrameSurface glsfPlay = (GLFrameSurface) pre;
                            GLFrameRenderer renderer = glsfPlay.getFrameRender();

                            if (renderer == null) {
                                renderer = new GLFrameRenderer(HsSDKControl.getInstance().getApplicationContext(), pre, getWidth(), getHeight(), NativeHandler.getInstance().getHandler(), frameSize.getFrameWidth(), frameSize.getFrameHeight());
                                try {
                                    // A failure to attach the renderer is swallowed; isPlayer is
                                    // still set to true afterwards.
                                    glsfPlay.setRenderer(renderer);
                                } catch (Exception e) {
                                }
                                GLFrameRenderer.isPlayer = true;
                            }
                            if (getOnRenderedFirstFrameListener() != null) {
                                getOnRenderedFirstFrameListener().onRenderedFirstFrame();
                            }
                        } else {
                            GLFrameRenderer.getInstance().refreshFrameSize(frameSize.getFrameWidth(), frameSize.getFrameHeight());
                            setVRMode(vrMode);
                        }
                    }
                }, 3);
                break;
            case 7827:
                JniResponseBean jniResponseBean = (JniResponseBean) msg.obj;
                // p2p_status replies and null beans are ignored; every other type is matched by
                // its string.
                if (jniResponseBean != null && !"p2p_status".equals(jniResponseBean.getType())) {
                    if ("voice_talk_status".equals(jniResponseBean.getType())) {
                        // Code 0 sets talk bit 0x20. Any other code stops the talk and reports the
                        // code through postActionError.
                        if (jniResponseBean.getResponseCode() == 0) {
                            int tempStatu = getStatus();
                            tempStatu |= 0x20;
                            changeStatus(tempStatu);
                        } else {
                            stopTalk();
                            postActionError(jniResponseBean.getResponseCode());
                        }
                    } else if ("live_playing_percent".equals(jniResponseBean.getType())) {
                        // Both the response code and dev_liveplay_code must be 0. The stream index
                        // from setStreamNum is replaced by stream_id when the reply carries one,
                        // that is when it is not -1.
                        if (jniResponseBean.getResponseCode() == 0 && jniResponseBean.getDev_liveplay_code() == 0) {

                            int mLastStream = setStreamNum(jniResponseBean.getHD(), jniResponseBean.getBD(), jniResponseBean.getFluent(), jniResponseBean.getHighPpdCh());

                            if (jniResponseBean.getStream_id() != -1) {
                                mLastStream = jniResponseBean.getStream_id();
                            }
                            if (getOnInfoListener() != null) {
                                getOnInfoListener().liveStreamInfo(fluency, bd, hd, highPpdCh);
                                getOnInfoListener().liveCurrentStreamInfo(mLastStream);
                            }
                        }
                    } else if ("nvr_voice_talk_status".equals(jniResponseBean.getType())) {
                        // Same pattern as voice talk, but with NVR bit 0x80 and stopNVRCall.
                        if (jniResponseBean.getResponseCode() == 0) {
                            int tempStatu = getStatus();
                            tempStatu |= 0x80;
                            changeStatus(tempStatu);
                        } else {
                            stopNVRCall();
                            postActionError(jniResponseBean.getResponseCode());
                        }
                    } else if ("get_param".equals(jniResponseBean.getType())) {//查询语音对讲音频采样率
                        boolean notFindSampleRate = true;
                        // Cleared on any get_param reply, whether or not it came from a talk
                        // request, and a talk start is then always sent.
                        needSettingInfo = false;
                        String result = jniResponseBean.getJsonData();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("input_sample_rate")) {
                                    // optInt on a key that exists but is not a number gives 0, and
                                    // that 0 is then sent as the talk rate.
                                    int talkSampleRate = jsonObject.optInt("input_sample_rate");
                                    notFindSampleRate = false;
                                    sendTalkCmd(talkSampleRate);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Covers an empty body, bad JSON and a missing key; the talk then starts
                        // at 8000 Hz.
                        if (notFindSampleRate) {
                            sendTalkCmd(SampleRate);
                        }
                    }
                }

                break;
        }
    }

    /**
     * No setup is needed; all state comes from the field initializers and the base class.
     */
    public LSLivePlayer() {
    }

    @Override
    public void sendPlayCmd() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject playCmd = new JSONObject();
                    String deviceId = getDevice().hsPlayerDevicePlatformId();
                    playCmd.put("cmd", "cmd_play_live_video");
                    playCmd.put("device_id", deviceId);
                    playCmd.put("dev_username", getDevice().hsPlayerDeviceAccount());
                    playCmd.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                    JSONArray channels = new JSONArray();
                    channels.put(getDevice().hsPlayerDeviceChannel() - 1);
                    playCmd.put("channels", channels);
                    JSONArray stream_type = new JSONArray();
                    stream_type.put(getDevice().hsPlayerStream());
                    playCmd.put("stream_type", stream_type);
                    // Bit 0x10 of the device type turns on smart_play. For example, type 0x13
                    // gives 1 and type 9 gives 0.
                    if ((getDevice().hsPlayerDeviceType() & 0x10) > 0) {
                        playCmd.put("smart_play", 1);
                    } else {
                        playCmd.put("smart_play", 0);
                    }
                    // The AI directory under the app root is created when missing, and any error
                    // doing so is ignored. Its absolute path is passed to the native play call
                    // either way.
                    String file = HsSDKControl.getInstance().getAppRootPath();
                    File aiFile = new File(file, HsSDKControl.getInstance().getAiPath());
                    try {
                        if (!aiFile.exists()) {
                            aiFile.mkdirs();
                        }
                    } catch (Exception e) {
                    }
                    HSLog.getInstance().d("Player debug sendPlayCmd  start").print();
                    if (isLocalDevice()) {
                        playCmd.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        playCmd.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    } else {
                        // The play id is passed as a string, made by joining it with an empty
                        // string.
                        NativeMediaPlayer.JniVideoPlayIml(getDevice().hsPlayerDevicePlatformId(), getPlayId() + "", playCmd.toString(), aiFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    HSLog.getInstance().e("LSLivePlayer sendPlayCmd exception e = " + e).print();
                }
                Log.d("Player", "Player debug sendPlayCmd  end");
            }
        }, 1);
    }

    @Override
    public void sendCloseCmdIml() {
        // closeHook runs on the caller's thread before the close is posted, so recording, talk and
        // sound stop first.
        closeHook();
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int id = getPlayId();
                    // The stop command is sent only when a play id above 0 exists; the release and
                    // the restart below still run without one.
                    if (id > 0) {
                        JSONObject closeCmd = new JSONObject();
                        closeCmd.put("cmd", "cmd_stop_live_video");
                        closeCmd.put("device_id", getDevice().hsPlayerDevicePlatformId());
                        JSONArray channels = new JSONArray();
                        channels.put(getDevice().hsPlayerDeviceChannel() - 1);
                        closeCmd.put("channels", channels);
                        HSLog.getInstance().d("Player debug sendCloseCmdIml  start").print();
                        if (isLocalDevice()) {
                            closeCmd.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                            closeCmd.put("dev_local_port", getDevice().hsPlayerDevicePort());
                        } else {
                            NativeMediaPlayer.JniCloseVideoPlay(id, closeCmd.toString());
                        }
                    }
                } catch (Exception e) {
                    HSLog.getInstance().e("LSLivePlayer sendCloseCmdIml exception e = " + e).print();
                }
                // Runs after the try block, so the play id is freed even when building or sending
                // the stop command fails.
                releasePlayId();
                // Set by reconnectCurrentPlay. It is cleared before start() so that the restart
                // happens only once for each reconnect.
                if (isShouldRePlay) {
                    isShouldRePlay = false;
                    start();
                }
                Log.d("Player", "Player debug sendCloseCmdIml  end");
            }
        }, 1);
    }


    @Override
    public void seek(long sec) {

    }

    /**
     * Builds a stop and a play command for the same channel and sends both in one exchange call.
     * Here closeHook runs inside the runnable, not before posting as in sendCloseCmdIml.
     */
    @Override
    public void switchStream(final int stream) {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    closeHook();
                    JSONObject closeCmd = new JSONObject();
                    closeCmd.put("cmd", "cmd_stop_live_video");
                    closeCmd.put("device_id", getDevice().hsPlayerDevicePlatformId());
                    JSONArray channels = new JSONArray();
                    channels.put(getDevice().hsPlayerDeviceChannel() - 1);
                    closeCmd.put("channels", channels);
                    if (isLocalDevice()) {
                        closeCmd.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        closeCmd.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    }
                    JSONObject playCmd = new JSONObject();
                    playCmd.put("cmd", "cmd_play_live_video");
                    playCmd.put("device_id", getDevice().hsPlayerDevicePlatformId());
                    if ((getDevice().hsPlayerDeviceType() & 0x10) > 0) {
                        playCmd.put("smart_play", 1);
                    } else {
                        playCmd.put("smart_play", 0);
                    }
                    JSONArray channel = new JSONArray();
                    channel.put(getDevice().hsPlayerDeviceChannel() - 1);
                    playCmd.put("channels", channel);
                    JSONArray stream_type = new JSONArray();
                    stream_type.put(stream);
                    playCmd.put("stream_type", stream_type);
                    playCmd.put("dev_username", getDevice().hsPlayerDeviceAccount());
                    playCmd.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                    HSLog.getInstance().d("Player debug changeStream  start").print();
                    if (isLocalDevice()) {
                        playCmd.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        playCmd.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    } else {
                        NativeMediaPlayer.JniVideoStreamExchangeIml(getDevice().hsPlayerDevicePlatformId(), closeCmd.toString(), playCmd.toString());
                    }
                    // The listener gets the new stream as soon as the request is sent, without
                    // waiting for a reply. A later live_playing_percent reply can report a
                    // different stream.
                    if (getOnInfoListener() != null) {
                        getOnInfoListener().liveCurrentStreamInfo(stream);
                    }
                } catch (Exception e) {
                    HSLog.getInstance().e("LSLivePlayer changeStream exception e = " + e).print();
                }
                Log.d("Player", "Player debug changeStream  end");
            }
        }, 1);
    }

    @Override
    public void setRate(int rate) {

    }

    /**
     * Nothing happens unless play is running and the surface already has a renderer. vrMode is
     * stored only after that, so 7826 can apply it again after a resize. Mode values outside 0 to
     * 10 change no renderer field but are still stored.
     */
    @Override
    public void setVRMode(int mode) {
        if (!isPlaying()) {
            return;
        }
        GLSurfaceView pre = (GLSurfaceView) getPlayView();
        if (pre != null && pre instanceof GLFrameSurface) {
            GLFrameSurface glsfPlay = (GLFrameSurface) pre;
            GLFrameRenderer frameRenderer = glsfPlay.getFrameRender();
            if (frameRenderer == null) {
                return;
            }
            switch (mode) {
                case 0:
                    // Mode 0 resets only the view angles and leaves displayMode and eyeMode as the
                    // last mode set them.
                    GLFrameRenderer.vDegrees = 0f;
                    GLFrameRenderer.hDegrees = 0f;
                    glsfPlay.isRun = false;
                    break;
                case 1://小行星模式
                    GLFrameRenderer.displayMode = 0;
                    GLFrameRenderer.eyeMode = 3;
                    // The vertical angle is set to the maximum that FHSDK reports for the current
                    // window handle.
                    GLFrameRenderer.vDegrees = FHSDK.getMaxVDegress(GLFrameRenderer.hwin);
                    glsfPlay.isRun = false;
                    break;
                case 2://180模式
                    GLFrameRenderer.displayMode = 0;
                    GLFrameRenderer.eyeMode = 0;
                    glsfPlay.isRun = false;
                    break;
                case 3://原图模式
                    GLFrameRenderer.displayMode = 3;
                    GLFrameRenderer.eyeMode = 0;
                    glsfPlay.isRun = false;
                    break;
                case 4://360全景模式
                    GLFrameRenderer.displayMode = 0;
                    GLFrameRenderer.eyeMode = 2;
                    // Mode 4 flips isRun on each call, so choosing it twice turns the smooth run
                    // on and then off again.
                    glsfPlay.isRun = !glsfPlay.isRun;
                    glsfPlay.runSmooth();
                    break;
                case 5://四分屏模式
                    GLFrameRenderer.displayMode = 4;
                    GLFrameRenderer.eyeMode = 0;
                    glsfPlay.isRun = false;
                    break;
                case 6://侧面模式
                    GLFrameRenderer.displayMode = 5;
                    GLFrameRenderer.eyeMode = 0;
                    glsfPlay.isRun = false;
                    break;
                case 7://侧面2模式
                    GLFrameRenderer.displayMode = 6;
                    GLFrameRenderer.eyeMode = 0;
                    glsfPlay.isRun = false;
                    break;
                case 8://小行星镜像模式
                    GLFrameRenderer.displayMode = 7;
                    GLFrameRenderer.eyeMode = 0;
                    glsfPlay.isRun = false;
                    break;
                case 9://红外模式
                    // Besides the display fields, mode 9 sets imaging type 1 on the native window
                    // and takes depth from FHSDK.
                    FHSDK.setImagingType(GLFrameRenderer.hwin, 1);
                    GLFrameRenderer.displayMode = 6;
                    GLFrameRenderer.eyeMode = 0;
                    GLFrameRenderer.depth = FHSDK.getMaxZDepth(GLFrameRenderer.hwin);
                    glsfPlay.isRun = false;
                    break;
                case 10://魔镜模式
                    GLFrameRenderer.displayMode = 0;
                    GLFrameRenderer.eyeMode = 2;
                    glsfPlay.isRun = false;
                    glsfPlay.runSmooth();
                    break;
            }
            vrMode = mode;
        }
    }

    /**
     * PTZ codes sent to the device. Each direction, zoom and focus has an odd start code followed
     * by an even stop code, from 1 to 24; 25 enters the menu.
     */
    int PTZCONTROLTYPE_INVALID = 0;
    int PTZCONTROLTYPE_UP_START = 1;
    int PTZCONTROLTYPE_UP_STOP = 2;
    int PTZCONTROLTYPE_DOWN_START = 3;
    int PTZCONTROLTYPE_DOWN_STOP = 4;
    int PTZCONTROLTYPE_LEFT_START = 5;
    int PTZCONTROLTYPE_LEFT_STOP = 6;
    int PTZCONTROLTYPE_RIGHT_START = 7;
    int PTZCONTROLTYPE_RIGHT_STOP = 8;
    int PTZCONTROLTYPE_UPLEFT_START = 9;
    int PTZCONTROLTYPE_UPLEFT_STOP = 10;
    int PTZCONTROLTYPE_UPRIGHT_START = 11;
    int PTZCONTROLTYPE_UPRIGHT_STOP = 12;
    int PTZCONTROLTYPE_DOWNLEFT_START = 13;
    int PTZCONTROLTYPE_DOWNLEFT_STOP = 14;
    int PTZCONTROLTYPE_DOWNRIGHT_START = 15;
    int PTZCONTROLTYPE_DOWNRIGHT_STOP = 16;
    int PTZCONTROLTYPE_ZOOMWIDE_START = 17;
    int PTZCONTROLTYPE_ZOOMWIDE_STOP = 18;
    int PTZCONTROLTYPE_ZOOMTELE_START = 19;
    int PTZCONTROLTYPE_ZOOMTELE_STOP = 20;
    int PTZCONTROLTYPE_FOCUSNEAR_START = 21;
    int PTZCONTROLTYPE_FOCUSNEAR_STOP = 22;
    int PTZCONTROLTYPE_FOCUSFAR_START = 23;
    int PTZCONTROLTYPE_FOCUSFAR_STOP = 24;
    int PTZCONTROLTYPE_ENTER_MENU = 25;

    /**
     * Maps a UI command and a press or release to a PTZ code. Commands 0 and 1 are zoom wide and
     * zoom tele, 2 to 5 are up, down, left and right, and 6 is the menu. For example, cmd 4 with
     * action 1 gives 6. An unknown cmd or action leaves -1, and nothing is sent.
     */
    @Override
    public void ptz(int cmd, int action) {
        if (!isPlaying()) {

            return;
        }
        // action 0 = press (start), 1 = release (stop)
        int ptz_cmd = -1;
        switch (cmd) {
            case 2:
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_UP_START;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_UP_STOP;
                }
                break;
            case 3:
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_DOWN_START;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_DOWN_STOP;
                }
                break;
            case 4:
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_LEFT_START;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_LEFT_STOP;
                }
                break;
            case 5:
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_RIGHT_START;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_RIGHT_STOP;
                }
                break;
            case 0:
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_ZOOMWIDE_START;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_ZOOMWIDE_STOP;
                }
                break;
            case 1:
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_ZOOMTELE_START;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_ZOOMTELE_STOP;
                }
                break;
            case 6:
                // Both press and release send the same menu code, so one tap sends it twice.
                if (action == 0) {
                    ptz_cmd = PTZCONTROLTYPE_ENTER_MENU;
                } else if (action == 1) {
                    ptz_cmd = PTZCONTROLTYPE_ENTER_MENU;
                }
                break;
        }
        if (ptz_cmd != -1) {
            scaleCmd(ptz_cmd);
        }
    }

    @Override
    public void reconnectCurrentPlay() {
        // The flag must be set before stop(), because sendCloseCmdIml reads it after releasing the
        // play id to decide whether to call start().
        isShouldRePlay = true;
        stop();
    }

    /**
     * Read and cleared by the close runnable in sendCloseCmdIml.
     */
    private boolean isShouldRePlay = false;

    @Override
    public void openNVRCall() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isNVRTalking()) {
                    return;
                }
                // Both bit 1 and bit 2 of the device type must be set. For example, type 3
                // qualifies and type 1 does not.
                if ((getDevice().hsPlayerDeviceType() & 1) > 0 && (getDevice().hsPlayerDeviceType() & 2) > 0) {//判断该设备是否为NVR音频对讲
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cmd", "cmd_start_nvr_voice_talk");
                        jsonObject.put("device_id", getDevice().hsPlayerDevicePlatformId());
                        jsonObject.put("dev_username", getDevice().hsPlayerDeviceAccount());
                        jsonObject.put("dev_passwd", getDevice().hsPlayerDevicePassword());
                        // The fixed CHANNEL_ID is sent here instead of the device channel that the
                        // other commands use.
                        jsonObject.put("channel_id", CHANNEL_ID);
                        jsonObject.put("audioencodetype", EAudioEcodeType);
                        jsonObject.put("samplerate", SampleRate);
                        jsonObject.put("audiochannelnum", ChannelNum);
                        jsonObject.put("audiobitwidth", BitWidth);
                        // Sent as getDeviceAttr sends its query; the nvr_voice_talk_status reply
                        // sets bit 0x80.
                        if (isLocalDevice()) {
                            jsonObject.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                            jsonObject.put("dev_local_port", getDevice().hsPlayerDevicePort());
                            NativeMediaPlayer.JniSendLocalJsonReqToPlatformV2(getDevice().hsPlayerDevicePlatformId(), jsonObject.toString());
                        } else {
                            NativeMediaPlayer.JniSendJsonReqToPlatformV2Iml(getDevice().hsPlayerDevicePlatformId(), jsonObject.toString());
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, 1);
    }

    /**
     * Only sets the waiting flag and sends the parameter query. The talk itself starts later from
     * the get_param reply through sendTalkCmd.
     */
    @Override
    public void openTalk() {
        waitCallTalk = true;
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // When play is not running, no query is sent, but waitCallTalk stays true until
                // stopTalk or sendTalkCmd clears it.
                if (isPlaying()) {
                    getDeviceAttr();
                }
            }
        }, 1);
    }

    @Override
    public void stopNVRCall() {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cmd", "cmd_stop_nvr_voice_talk");
                    jsonObject.put("device_id", getDevice().hsPlayerDevicePlatformId());
                    jsonObject.put("channel_id", getDevice().hsPlayerDeviceChannel() - 1);
                    jsonObject.put("stream_id", getDevice().hsPlayerStream());
                    if (isLocalDevice()) {
                        jsonObject.put("dev_local_ip", getDevice().hsPlayerDeviceIP());
                        jsonObject.put("dev_local_port", getDevice().hsPlayerDevicePort());
                    }
                    // The local flag goes to the native call as 1 or 0. Bit 0x80 is cleared only
                    // after that call returns, and a JSON error skips both the call and the clear.
                    NativeMediaPlayer.JniCloseAudioCallPlayer(jsonObject.toString(), isLocalDevice() ? 1 : 0);
                    int tempStatu = getStatus();
                    tempStatu &= ~0x80;
                    changeStatus(tempStatu);
                } catch (JSONException e) {
                }
            }
        }, 1);
    }

    @Override
    public void stopTalk() {
        // Cleared before posting, so checkNeedSettingInfo stops reporting a pending query at once,
        // even before the close command is sent.
        waitCallTalk = false;
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                stopTalkIml();
            }
        }, 1);
    }

    @Override
    public void pause() {

    }

    @Override
    public void rePlay() {

    }
}

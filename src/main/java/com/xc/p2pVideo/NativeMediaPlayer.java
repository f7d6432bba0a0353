/*
 * Bridges Java and a native video SDK. A static block loads the codec libraries and the SDK
 * library. The class declares native entry points for playback, recording, talk, PTZ, Wi-Fi link
 * and device sessions. Static callbacks turn numeric event codes into android.os.Message objects
 * posted on one shared Handler. The *Iml wrappers pass one JSON or credential string through
 * encodePassword before the matching native call. All state is static except the instance itself,
 * which matters only in NativeCreateMediaPlayer, where it is handed to JniCreateVideoPlayer as the
 * player object.
 */
package com.xc.p2pVideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlenia.lsplat.btv.player.NativeHandler;
import com.fenlenia.lsplat.btv.player.bean.FrameSize;
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.fenlenia.lsplat.btv.player.bean.PostCurrTime;
import com.fenlenia.lsplat.lsdk.core.sapi.log.HSLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class NativeMediaPlayer {
    /**
     * Null until the first getInstance call, which creates it under the class lock.
     */
    private static NativeMediaPlayer instance;
    private static final String HS_PLAYER_BTV_JNI_MSG_ACTION = "com.hsplayer.btv.jni.msg";
    private static final String HS_PLAYER_BTV_JNI_MSG_CONTENT_KEY = "msg_content_key";

    static {
        // Runs once when the class is first initialised, so the libraries are in the process
        // before any native method here can be called. The codec libraries and the C++ runtime are
        // loaded before the SDK library.
        try {
            System.loadLibrary("avutil-56");
            System.loadLibrary("swresample-3");
            System.loadLibrary("avcodec-58");
            System.loadLibrary("avformat-58");
            System.loadLibrary("swscale-5");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("LsBitdogCloudAppSdk");
        } catch (Exception e) {
        }
    }


    private static final String TAG = "NativeMediaPlayer";

    public static NativeMediaPlayer getInstance() {
        // Locking on the class means concurrent first calls still create only one instance; every
        // later call also takes the lock.
        synchronized (NativeMediaPlayer.class) {
            if (instance == null) {
                instance = new NativeMediaPlayer();
            }
            return instance;
        }
    }


    public static long getSystemTimeSec() {
        // The value is in milliseconds since the epoch.
        return System.currentTimeMillis();
    }


    /**
     * The view arrives as Object and is cast, so anything that is not a GLSurfaceView throws
     * ClassCastException. requestRender only asks the GL thread to draw and does not wait for it.
     * Returns -1 for null and 0 otherwise.
     */
    public static int drawFrame(Object playerView) {
        if (null == playerView) {
            return -1;
        }
        ((GLSurfaceView) playerView).requestRender();
        return 0;
    }

    /**
     * Read once at class initialisation from the NativeHandler singleton. Every event below is
     * delivered through it, so the work runs on that handler's thread rather than on the caller's.
     */
    private static Handler handler = NativeHandler.getInstance().getHandler();


    /**
     * Maps event code what to a handler message; what arg1 and winId mean depends on the code.
     * Only codes 900, 901, 909 and 911 produce a message, and only under the conditions checked
     * below; any other code is just logged.
     */
    public static void NativePostEvent(int what, int arg1, int winId) {
        HSLog.getInstance()
                .d("NativePostEvent what = %d , arg = %d , winId = %d", what, arg1, winId)
                .print();
        switch (what) {
            case 900:
                // Code 900 posts message 7651 only when arg1 is 0, with winId boxed as an Integer
                // in obj.
                if (arg1 == 0) {
                    Message startMsg = Message.obtain();
                    startMsg.what = 7651;
                    startMsg.obj = winId;
                    handler.sendMessage(startMsg);
                }
                break;
            case 901:
                // Code 901 posts message 7650 only when arg1 is 1, with winId in both arg1 and
                // obj, so the receiver may read either field.
                if (arg1 == 1) {
                    Message connectMsg = Message.obtain();
                    connectMsg.what = 7650;
                    connectMsg.arg1 = winId;
                    connectMsg.obj = winId;
                    handler.sendMessage(connectMsg);
                }
                break;
            case 909:
                // For code 909, arg1 is the frame width and winId is the frame height, not a
                // window id; for example, arg1 1920 and winId 1080 give width 1920.0 and height
                // 1080.0. The FrameSize posted as 7826 has no player id set.
                width = (float) arg1;
                height = (float) winId;
                FrameSize frameSize = new FrameSize();
                frameSize.setFrameWidth(arg1);
                frameSize.setFrameHeight(winId);
                Message message = Message.obtain();
                message.what = 7826;
                message.obj = frameSize;
                handler.sendMessage(message);
                break;

            case 911:
                // Code 911 posts message 40420 with winId in arg1 and nothing in obj.
                if (handler != null) {
                    Message rateMsg = Message.obtain();
                    rateMsg.what = 40420;
                    rateMsg.arg1 = winId;
                    handler.sendMessage(rateMsg);
                }
                break;
            default:
        }
    }

    /**
     * Posts the same 7826 message as event 909, but this one carries the player id. It leaves the
     * static width and height unchanged.
     */
    public static void UpdataFrameSize(int width, int height, int winId) {
        FrameSize frameSize = new FrameSize();
        frameSize.setFrameHeight(height);
        frameSize.setFrameWidth(width);
        frameSize.setPlayerId(winId);

        Message message = Message.obtain();
        message.what = 7826;
        message.obj = frameSize;
        handler.sendMessage(message);
    }

    /**
     * Each *Iml wrapper differs from its native call only in passing one string argument through
     * encodePassword first; all other arguments go through unchanged.
     */
    public static int JniDownRecordFileIml(int id, String param, String mPath) {
        return JniDownRecordFile(id, encodePassword(param), mPath);
    }

    public static int JniGetDeviceStreamStatesIml(String devs, String psw) {
        return JniGetDeviceStreamStates(devs, encodePassword(psw));
    }

    public static int JniGetRecordSearchReqIml(String dev_id, String param_string) {
        return JniGetRecordSearchReq(dev_id, encodePassword(param_string));
    }

    public static int JniRecordVideoPauseIml(int id, String param) {
        return JniRecordVideoPause(id, encodePassword(param));
    }

    public static int JniRecordVideoResumeIml(int id, String param) {
        return JniRecordVideoResume(id, encodePassword(param));
    }

    public static int JniSendJsonReqToPlatformV2Iml(String dev_id, String param_string) {
        return JniSendJsonReqToPlatformV2(dev_id, encodePassword(param_string));
    }

    public static int JniUploadFaceLibReqIml(String devId, String param) {
        return JniUploadFaceLibReq(devId, encodePassword(param));
    }

    public static int JniVideoPlayIml(String devs, String userName, String password, String service_id) {
        return JniVideoPlay(devs, userName, encodePassword(password), service_id);
    }

    public static int JniVideoStreamExchangeIml(String devs, String userName, String password) {
        // The remote id is always passed as 0.
        return JniVideoStreamExchange(devs, userName, encodePassword(password), 0);
    }

    // 去掉 dev_username 中的加密标记，并标记密码已加密
    private static String encodePassword(String param) {
        // Input that is not JSON object text throws inside the try and comes back unchanged. So
        // does JSON whose dev_username is missing or empty. For example,
        // {"dev_username":"admin[sdk_encrypt]"} becomes {"dev_username":"admin","pwd_encrypt":1}.
        try {
            JSONObject object = new JSONObject(param);
            if (object.has("dev_username")) {
                String userName = object.optString("dev_username");
                if (TextUtils.isEmpty(userName)) {
                    return param;
                }
                // Every occurrence of the marker is removed. When the marker is absent, the
                // original string is returned as it was, without pwd_encrypt. When it is present,
                // the text is rebuilt by toString, so the input's whitespace is not kept.
                if (userName.contains("[sdk_encrypt]")) {
                    object.put("dev_username", userName.replace("[sdk_encrypt]", ""));
                    object.put("pwd_encrypt", 1);
                    param = object.toString();
                }
            }
        } catch (Exception e) {
        }
        return param;
    }


    /** 播放 */
    public static native int JniVideoPlay(
            String devs,
            String userName,
            String password,
            String service_id);

    /** 视频流交换 */
    public static native int JniVideoStreamExchange(
            String devs,
            String userName,
            String password,/** 密码 */
            int RemoteId);

    /** 关闭视频流 */
    public static native int JniCloseVideoPlay(int playerId, String player_id);

    public static native int JniGetDeviceStreamStates(String devs, String psw);

    /** 打开音频播放 */
    public static native int JniOpenAudio(int playerId, String player_id);

    /** 关闭音频播放 */
    public static native int JniCloseAudio(int playerId, String player_id);

    /** 打开视频录制 */
    public static native int JniVideoPlayerStartRecord(int playerId, String g_playerRecPath);

    /** 关闭视频录制 */
    public static native int JniVideoPlayerStopRecord(int playerId);

    /** 生成MP4视频录制 */
    public static native int JniToMp4File(String in_file_name, String out_file_name, int b_move_file);

    /** 抓拍 */
    public static native int JniGetCapture(
            String session_id,
            int jpg_quality);

    /** 打开对讲 */
    public static native int JniOpenVoiceTalk(
            int session_id,
            String str_num, int n_out);

    /** 关闭对讲 */
    public static native int JniCloseVoiceTalk(int playerId, String param_string);

    /** 发送json请求 */
    public static native int JniSendJsonReqToPlatformV2(String dev_id, String param_string);

    /** 获取录像 */
    public static native int JniGetRecordSearchReq(String dev_id, String param_string);

    /** 创建视频播放器 */
    public static native int JniCreateVideoPlayer(Object video_player_id, Object class_gl_video_player,
                                                  String id, int channel,
                                                  int streamId, int t,
                                                  int recvPackageNum, String devName,
                                                  int isShow);

    public static native void JniAppExit();

    /** 初始化 */
    public static native int JniAppInit(
            String log_path,
            int mem_cache_size,
            String ip,
            String name,
            String pwd,
            int port);

    /** 生成日志 */
    public static native void JniEnableDebugLog(int log_level);

    public static native  String JniGetLocalDevices();

    /**
     * The Java side enforces no order among the open, start, stop and close Wi-Fi link calls.
     */
    public static native void JniWifiLinkSendOpen(String ssid,String pwd,String local_host);

    public static native void JniWifiLinkSendStart();

    public static native void JniWifiLinkSendStop();

    public static native void JniWifiLinkSendClose();

    public static native int JniPTZCmdControl(String devs,String param);

    public static native int JniSkipRecordStream(int id,String param);
    public static native void JniCloseAudioCallPlayer(String devId,int channel);//关闭语音传呼

    public static native int JniStopDownRecordFile(int id,String param);  // 关闭下载的文件
    public static native int JniDownRecordFile(int id,String param,String mPath);  // 下载的文件
    public static native int JniSendLocalJsonReqToPlatformV2(String devs,String recv);//通过本地发送json命令
    public static native void JniAppClassExist();
    public static native int JniStopRecordStream(int id,String param);//关闭录像流
    public static native int JniPlayRecordStream(int id,String param);//播放录像流
    public static native int JniRecordVideoVariableSpeed(int id,String param);//变速
    public static native int JniRecordVideoPause(int id,String param);//暂停
    public static native int JniRecordVideoResume(int id,String param);//恢复
    public static  native   int  JniInitClassToJni();
    public static native int JniUploadFaceLibReq(String devId, String param);
    public static native int JniDeleteAllLocalDevices();//删除所有局域网的设备
    public static native int JniDeleteDevSession(String devId);//删除会话服务器设备会话
    public static native int JniDeleteDevLocalSession(String devId);//删除局域网设备会话


    /**
     * 原生层字符串事件回调
     */
    public static void NativePostEventString(int what, byte[] arg, int playerId) {
        // Decodes the bytes as UTF-8 and then runs the same switch as the String overload. Invalid
        // byte sequences become replacement characters instead of throwing.
        String msg = new String(arg, StandardCharsets.UTF_8);
        HSLog.getInstance()
                .d("what 409 = [" + what + "], arg = [" + msg + "], winId = [" + playerId + "]")
                .print();
        switch (what) {
            case 906:
                // Code 906 wraps the text as the current playback time together with the player id
                // and posts it as 4615.
                PostCurrTime postCurrTime = new PostCurrTime();
                postCurrTime.setCurrentTime(msg);
                postCurrTime.setPlayerId(playerId);
                Message timeMessage = Message.obtain();
                timeMessage.what = 4615;
                timeMessage.obj = postCurrTime;
                handler.sendMessage(timeMessage);
                break;
            case 910:
                postMessage(msg);
                JniResponseBean responseBean = new JniResponseBean();
                // The bean is filled by parsing the text. Responses of type "nat_info" are dropped
                // and all others are posted as 7827. Because the literal comes first, a null type
                // counts as not "nat_info" and is forwarded.
                responseBean.getPaserResponse(msg);
                if (!"nat_info".equals(responseBean.getType())) {
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.obj = responseBean;
                        message.what = 7827;
                        handler.sendMessage(message);
                    }
                }
                break;
        }
    }

    /**
     * 原生层字符串事件回调
     */
    public static void NativePostEventString(int what, String arg, int playerId) {
        // Same handling as the byte[] overload, minus the UTF-8 decoding step.
        HSLog.getInstance()
                .d("NativePostEventString what = %d , arg = %s , winId = %d", what, arg, playerId)
                .print();
        switch (what) {
            case 906:
                PostCurrTime postCurrTime = new PostCurrTime();
                postCurrTime.setCurrentTime(arg);
                postCurrTime.setPlayerId(playerId);
                Message timeMessage = Message.obtain();
                timeMessage.what = 4615;
                timeMessage.obj = postCurrTime;
                handler.sendMessage(timeMessage);
                break;
            case 910:
                postMessage(arg);
                JniResponseBean responseBean = new JniResponseBean();
                responseBean.getPaserResponse(arg);
                if (!"nat_info".equals(responseBean.getType())) {
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.obj = responseBean;
                        message.what = 7827;
                        handler.sendMessage(message);
                    }
                }
                break;
            default:
        }


    }


    private static void postMessage(String msg) {

    }

    /**
     * Both start at -1 until the first 909 event arrives. They are shared by all players, so they
     * hold the last frame size reported by any window.
     */
    public static float width = -1F;
    public static float height = -1F;

    public static void postPcmData(byte[] data, int datalen) {
    }


    public NativeMediaPlayer(Handler handler) {
    }

    public NativeMediaPlayer() {
    }


    /**
     * Defaults to 0. It is read on every player creation and passed to the native layer as isShow,
     * so it must be set before NativeCreateMediaPlayer.
     */
    public static int isCanShowLog;


    // 创建原生播放器；码流参数固定传 0，其余部分参数不传给原生层
    public int NativeCreateMediaPlayer(GLSurfaceView surfaceView, int deviceType, String appId, String devId, int channel,
                                       int streamType, int isLocal, int t, String host,
                                       String port, String msg, String cfg,
                                       int room, int user) {
        // Arguments map by position onto the native signature: isLocal goes in as t, t as
        // recvPackageNum, host as devName, and isCanShowLog as isShow.
        return JniCreateVideoPlayer(this, surfaceView, devId, channel, 0, isLocal, t,
                host, isCanShowLog);
    }

}

/*
 * Defines the contract each player implementation fulfils: playback, talk, recording, PTZ and VR
 * controls, plus state, rate and option constants. It also defines the listener interfaces that
 * report events back. Each implementation holds one listener per kind through the set methods;
 * HSMediaPlayer fills those slots and fans the events out to its own lists.
 */
package com.fenlenia.lsplat.lsdk.player;

import android.view.View;

import androidx.annotation.IntDef;

import com.fenlenia.lsplat.lsdk.data.TVideoFile;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IPlayer {

    /**
     * Each state is a distinct power of two, so states can be OR-ed and tested with a mask. For
     * example, READY | SOUND_ON = 4 | 16 = 20, and 20 & 16 is non-zero.
     */
    int PLAY_STATE_IDLE = 1;
    int PLAY_STATE_BUFFERING = 2;
    int PLAY_STATE_READY = 4;
    int PLAY_STATE_ENDED = 8;
    int PLAY_STATE_SOUND_ON = 16;
    int PLAY_STATE_TALK_ON = 32;
    int PLAY_STATE_RECORDING = 64;
    int PLAY_STATE_PAUSE = 256;
    int PLAY_STATE_NVR_TALK = 128;

    /**
     * Restricts setVRMode arguments to the eleven constants 0 through 10 for lint checks. The
     * annotation is kept only in source.
     */
    @IntDef({
            VR_DEFAULT_MODE,
            VR_SENSOR_MODE,
            VR_FISH_MODE,
            VR_DAN_ZHAN_MODE,
            VR_SI_PING_MODE,
            VR_SHUANG_ZHAN_MODE,
            VR_YUAN_TONG_MODE,
            VR_BI_GUA_MODE,
            VR_JIAO_ZHENG_MODE,
            VR_GUANG_JIAO_MODE,
            VR_CLOSE_XUNHANG_MODE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VRModeSwitch {

    }

    int VR_DEFAULT_MODE = 0;
    int VR_SENSOR_MODE = 1;
    int VR_FISH_MODE = 2;
    int VR_DAN_ZHAN_MODE = 3;
    int VR_SI_PING_MODE = 4;
    int VR_SHUANG_ZHAN_MODE = 5;
    int VR_YUAN_TONG_MODE = 6;
    int VR_BI_GUA_MODE = 7;
    int VR_JIAO_ZHENG_MODE = 8;
    int VR_GUANG_JIAO_MODE = 9;
    int VR_CLOSE_XUNHANG_MODE = 10;

    /**
     * Six of these constants equal 1; only PLAY_RATE_VALUE_2 (2) and PLAY_RATE_VALUE_4 (3) differ.
     * A received rate value therefore cannot be mapped back to a single name.
     */
    int PLAY_RATE_VALUE_1_8 = 1;
    int PLAY_RATE_VALUE_1_4 = 1;
    int PLAY_RATE_VALUE_1_2 = 1;
    int PLAY_RATE_VALUE_8 = 1;
    int PLAY_RATE_VALUE_4 = 3;
    int PLAY_RATE_VALUE_2 = 2;
    int PLAY_RATE_VALUE_1 = 1;
    int PLAY_RATE_VALUE_16 = 1;

    int MAX_RECONNECT_SIZE = 3;

    /**
     * Values for the first argument of ptz: zoom, four directions and menu.
     */
    @IntDef({
            ScaleType.EN_LARGE_SCALE,
            ScaleType.EN_SMALL_SCALE,
            ScaleType.TURN_UP_SCALE,
            ScaleType.TURN_DOWN_SCALE,
            ScaleType.TURN_LEFT_SCALE,
            ScaleType.TURN_RIGHT_SCALE,
            ScaleType.ENTER_MENU_SCALE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType{
        int EN_LARGE_SCALE = 0;          //放大
        int EN_SMALL_SCALE = 1;          //缩小
        int TURN_UP_SCALE = 2;          //上
        int TURN_DOWN_SCALE = 3;          //下
        int TURN_LEFT_SCALE = 4;          //左
        int TURN_RIGHT_SCALE = 5;          //右
        int ENTER_MENU_SCALE = 6;          //菜单（回车）
    }

    /**
     * Values for the second argument of ptz, marking the start or stop of the action named by
     * ScaleType.
     */
    @IntDef({
            ScaleStatus.SCALE_START,
            ScaleStatus.SCALE_STOP
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleStatus{
        int SCALE_START = 0;
        int SCALE_STOP = 1;
    }

    View getPlayView();
    void openNVRCall();
    void openTalk();
    void pause();
    /**
     * HSMediaPlayer.ptz passes its command and action here unchanged.
     */
    void ptz(@ScaleType int type, @ScaleStatus int status);
    void rePlay();
    void release();
    void seek(long millSeconds);
    void start();
    void startRecord(File saveFile);
    void stop();
    void stopNVRCall();
    void stopRecord();
    void stopTalk();
    void switchSoundOff();
    void switchSoundOn();
    void switchStream(int rate);
    void takePhoto(File saveFile);
    void setRate(int rate);
    void setVRMode(@VRModeSwitch int mode);
    /**
     * HSMediaPlayer.start(long) lands here after setting its device; the plain start() is used
     * otherwise.
     */
    void start(long epochTime);




    /**
     * Each setter fills a single slot. HSMediaPlayer calls all seven once per created player, so a
     * second caller would replace its forwarders.
     */
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnErrorListener(OnErrorListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnRenderedFirstFrameListener(OnRenderedFirstFrameListener listener);
    void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);


    interface OnCompletionListener{
        void onCompletion(IPlayer mp);
    }

    interface OnErrorListener{
        void onError(IPlayer mp, int what, int extra);
    }

    /**
     * One interface covers live stream details, playback progress, recorded-file search results
     * and rate reports. Every implementer must supply all five methods.
     */
    interface OnInfoListener{
        void liveStreamInfo(int info, int width, int height, int rate);
        void liveCurrentStreamInfo(int rate);
        void playbackProcess(long process);
        void playbackSearchRecordFiles(List<TVideoFile> videoFiles);
        void rate(int rate);
    }

    interface OnRenderedFirstFrameListener{
        void onRenderedFirstFrame();
    }

    interface OnPlayerStateChangedListener{
        void onPlayerStateChange(int state);
    }

    interface OnSeekCompleteListener{
        void onSeekComplete(IPlayer mp);
    }

    interface OnVideoSizeChangedListener{
        void onVideoSizeChanged(IPlayer mp, int width, int height);
    }

}

/*
 * Wraps one player implementation, chosen by the device's platform and the play type and created
 * by reflection from a fixed class name. Callers register any number of listeners here.
 * setListener installs one forwarding listener per event kind on the current implementation, and
 * each forwarder reads the lists at event time, so registrations survive a player swap. A status
 * field enforces the call order: setDataSource only from PREPARE or RELEASE, then start; stop
 * returns to PREPARE. release tears down the player, the device and all listener lists.
 */
package com.fenlenia.lsplat.lsdk.player;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntDef;

import com.fenlenia.lsplat.lsdk.IDevice;
import com.fenlenia.lsplat.lsdk.data.TVideoFile;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class HSMediaPlayer {
    /**
     * These classes are loaded by name at run time. If one is absent from the app, createPlayer
     * yields null and setDataSource returns false.
     */
    private static final String BV_LIVE_PLAYER = "com.fenlenia.lsplat.btv.player.ls.LSLivePlayer";
    private static final String BV_PLAYBACK_PLAYER = "com.fenlenia.lsplat.btv.player.ls.LSPlaybackPlayer";
    private static final String IOT_LIVE_PLAYER = "com.fenlenia.lsplat.iot.play.IotLivePlayer";
    private static final String IOT_PLAYBACK_PLAYER = "com.fenlenia.lsplat.iot.play.IotPlaybackPlayer";
    @IntDef({
            PlayType.LIVE_PLAY,
            PlayType.PLAYBACK_PLAY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {
        int LIVE_PLAY = 1;
        int PLAYBACK_PLAY = 2;
    }
    /**
     * Replaced on every accepted setDataSource. The control methods below call it without a null
     * check, so they need a prior successful setDataSource.
     */
    private PlayerIml currentPlayer;
    private int playType;
    private IDevice device;

    /**
     * The lists are owned here, not by the implementation, so listeners added before or after
     * setDataSource reach whichever player is current.
     */
    private List<IPlayer.OnSeekCompleteListener> onSeekCompleteListenerList = new ArrayList<>();
    private List<IPlayer.OnVideoSizeChangedListener> onVideoSizeChangedListenerList = new ArrayList<>();
    private List<IPlayer.OnRenderedFirstFrameListener> onRenderedFirstFrameListenerList = new ArrayList<>();
    private List<IPlayer.OnPlayerStateChangedListener> onPlayerStateChangedListenerList = new ArrayList<>();
    private List<IPlayer.OnInfoListener> onInfoListenerList = new ArrayList<>();
    private List<IPlayer.OnErrorListener> onErrorListenerList = new ArrayList<>();
    private List<IPlayer.OnCompletionListener> onCompletionListenerList = new ArrayList<>();

    /**
     * Starts at PREPARE so the first setDataSource is accepted.
     */
    private int status = 1;
    private static final int PREPARE = 1;
    private static final int START = 2;
    private static final int RELEASE = 8;

    /**
     * Returns null when no device is set. Platform 2 selects the IoT classes and any other
     * platform the BV classes; LIVE_PLAY picks the live class and any other play type picks
     * playback.
     */
    private PlayerIml createPlayer(){
        if(device == null){
            return null;
        }
        PlayerIml iml = null;
        String playerName = "";
        // platform 2 is served by the IoT players
        if(device.hsPlayerDevicePlatform() == 2){
            if(playType == PlayType.LIVE_PLAY){
                playerName = IOT_LIVE_PLAYER;
            } else {
                playerName = IOT_PLAYBACK_PLAYER;
            }
        } else {
            if(playType == PlayType.LIVE_PLAY){
                playerName = BV_LIVE_PLAYER;
            } else {
                playerName = BV_PLAYBACK_PLAYER;
            }
        }
        if(!TextUtils.isEmpty(playerName)){
            iml = createPlayer(playerName);
        }
        return iml;
    }
    /**
     * Pushes the device into the player just before each start. Both start methods check
     * currentPlayer first, since this line needs it non-null.
     */
    private void reset(){
        currentPlayer.setDevice(device);
    }
    /**
     * Does nothing when no player was created. Otherwise it replaces each of the player's single
     * listener slots with a forwarder to the matching list.
     */
    private void setListener(){
        if(currentPlayer == null){
            return;
        }
        currentPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IPlayer mp, int width, int height) {
                if(onVideoSizeChangedListenerList != null){
                    // Iterates over a copy so a listener that adds or removes listeners during the
                    // callback does not trigger a ConcurrentModificationException. Null entries
                    // are skipped.
                    for(IPlayer.OnVideoSizeChangedListener item : new ArrayList<>(onVideoSizeChangedListenerList)){
                        if(item != null) {
                            item.onVideoSizeChanged(mp, width, height);
                        }
                    }
                }
            }
        });

        currentPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IPlayer mp) {
                if(onSeekCompleteListenerList != null){
                    for(IPlayer.OnSeekCompleteListener item : new ArrayList<>(onSeekCompleteListenerList)){
                        if(item != null) {
                            item.onSeekComplete(mp);
                        }
                    }
                }
            }
        });

        currentPlayer.setOnRenderedFirstFrameListener(new IPlayer.OnRenderedFirstFrameListener() {
            @Override
            public void onRenderedFirstFrame() {
                if(onRenderedFirstFrameListenerList != null){
                    for(IPlayer.OnRenderedFirstFrameListener item : new ArrayList<>(onRenderedFirstFrameListenerList)){
                        if(item != null) {
                            item.onRenderedFirstFrame();
                        }
                    }
                }
            }
        });

        currentPlayer.setOnPlayerStateChangedListener(new IPlayer.OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChange(int state) {
                if(onPlayerStateChangedListenerList != null){
                    for(IPlayer.OnPlayerStateChangedListener item : new ArrayList<>(onPlayerStateChangedListenerList)){
                        if(item != null) {
                            item.onPlayerStateChange(state);
                        }
                    }
                }
            }
        });

        // All five info callbacks fan out to the same list, so each registered OnInfoListener
        // receives every kind of info event.
        currentPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void liveStreamInfo(int what, int width, int height, int rate) {
                if(onInfoListenerList != null){
                    for(IPlayer.OnInfoListener item : new ArrayList<>(onInfoListenerList)){
                        if(item != null) {
                            item.liveStreamInfo(what, width, height, rate);
                        }
                    }
                }
            }

            @Override
            public void liveCurrentStreamInfo(int rate){
                if(onInfoListenerList != null){
                    for(IPlayer.OnInfoListener item : new ArrayList<>(onInfoListenerList)){
                        if(item != null) {
                            item.liveCurrentStreamInfo(rate);
                        }
                    }
                }
            }

            @Override
            public void playbackProcess(long process) {
                if(onInfoListenerList != null){
                    for(IPlayer.OnInfoListener item : new ArrayList<>(onInfoListenerList)){
                        if(item != null) {
                            item.playbackProcess(process);
                        }
                    }
                }
            }

            @Override
            public void playbackSearchRecordFiles(List<TVideoFile> videoFiles) {
                if(onInfoListenerList != null){
                    for(IPlayer.OnInfoListener item : new ArrayList<>(onInfoListenerList)){
                        if(item != null) {
                            item.playbackSearchRecordFiles(videoFiles);
                        }
                    }
                }
            }

            @Override
            public void rate(int rate) {
                if(onInfoListenerList != null){
                    for(IPlayer.OnInfoListener item : new ArrayList<>(onInfoListenerList)){
                        if(item != null) {
                            item.rate(rate);
                        }
                    }
                }
            }
        });
        currentPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(IPlayer mp, int what, int extra) {
                if(onErrorListenerList != null){
                    for(IPlayer.OnErrorListener item : new ArrayList<>(onErrorListenerList)){
                        if(item != null) {
                            item.onError(mp, what, extra);
                        }
                    }
                }
            }
        });
        currentPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IPlayer mp) {
                if(onCompletionListenerList != null){
                    for(IPlayer.OnCompletionListener item : new ArrayList<>(onCompletionListenerList)){
                        if(item != null) {
                            item.onCompletion(mp);
                        }
                    }
                }
            }
        });
    }

    /**
     * The add methods accept duplicates and null. A duplicate is called once per entry; null
     * entries are skipped at dispatch.
     */
    public void addOnCompletionListener(IPlayer.OnCompletionListener listener){
        onCompletionListenerList.add(listener);
    }

    public void addOnErrorListener(IPlayer.OnErrorListener listener){
        onErrorListenerList.add(listener);
    }

    public void addOnInfoListener(IPlayer.OnInfoListener listener){
        onInfoListenerList.add(listener);
    }

    public void addOnPlayerStateChangedListener(IPlayer.OnPlayerStateChangedListener listener){
        onPlayerStateChangedListenerList.add(listener);
    }

    public void addOnRenderedFirstFrameListener(IPlayer.OnRenderedFirstFrameListener listener){
        onRenderedFirstFrameListenerList.add(listener);
    }

    public void addOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener){
        onSeekCompleteListenerList.add(listener);
    }

    public void addOnVideoSizeChangedListener(IPlayer.OnVideoSizeChangedListener listener){
        onVideoSizeChangedListenerList.add(listener);
    }


    /**
     * The only control-side method that tolerates a missing player; it returns null instead of
     * throwing.
     */
    public View getPlayView(){
        if(currentPlayer == null){
            return null;
        }
        return currentPlayer.getPlayView();
    }

    public void openNVRCall(){
        currentPlayer.openNVRCall();
    }

    public void openTalk(){
        currentPlayer.openTalk();
    }

    public void pause(){
        currentPlayer.pause();
    }

    public void ptz(int command, int action){
        currentPlayer.ptz(command, action);
    }

    public void rePlay(){
        currentPlayer.rePlay();
    }

    /**
     * Stops first only when playing (status START). From PREPARE or RELEASE the stop is skipped,
     * which also avoids calling stop with no player.
     */
    public void release(){
        if(status != PREPARE && status != RELEASE){
            stop();
        }
        // RELEASE lets a later setDataSource proceed without releasing this player a second time.
        status = RELEASE;
        if(currentPlayer != null){
            currentPlayer.release();
        }
        // Clears the device and every listener list. A reused instance must re-add its listeners
        // after a new setDataSource.
        device = null;
        onCompletionListenerList.clear();
        onErrorListenerList.clear();
        onInfoListenerList.clear();
        onPlayerStateChangedListenerList.clear();
        onRenderedFirstFrameListenerList.clear();
        onSeekCompleteListenerList.clear();
        onVideoSizeChangedListenerList.clear();
    }

    /**
     * Each remove method drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeOnCompletionListener(IPlayer.OnCompletionListener listener){
        onCompletionListenerList.remove(listener);
    }

    public void removeOnErrorListener(IPlayer.OnErrorListener listener){
        onErrorListenerList.remove(listener);
    }

    public void removeOnInfoListener(IPlayer.OnInfoListener listener){
        onInfoListenerList.remove(listener);
    }

    public void removeOnPlayerStateChangedListener(IPlayer.OnPlayerStateChangedListener listener){
        onPlayerStateChangedListenerList.remove(listener);
    }

    public void removeOnRenderedFirstFrameListener(IPlayer.OnRenderedFirstFrameListener listener){
        onRenderedFirstFrameListenerList.remove(listener);
    }

    public void removeOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener){
        onSeekCompleteListenerList.remove(listener);
    }

    public void removeOnVideoSizeChangedListener(IPlayer.OnVideoSizeChangedListener listener){
        onVideoSizeChangedListenerList.remove(listener);
    }

    /**
     * Like the other pass-through controls, this assumes currentPlayer is non-null.
     */
    public void seek(long millseconds){
        currentPlayer.seek(millseconds);
    }

    /**
     * Returns false while playing, so call stop or release first. Also returns false when no
     * implementation could be created. The previous player is released if not already released,
     * and its reference is discarded in both the success and the failure case.
     */
    public boolean setDataSource(IDevice device, int playType){
        // Refuses while status is START.
        if(status != PREPARE && status != RELEASE){
            return false;
        }
        // Releases the old player only in PREPARE, because in RELEASE it was already released by
        // release().
        if(currentPlayer != null && status == PREPARE){
            currentPlayer.release();
        }
        currentPlayer = null;
        this.device = device;
        this.playType = playType;
        currentPlayer = createPlayer();
        // Runs even when creation failed; it returns at once on a null player.
        setListener();
        return currentPlayer != null;
    }

    public void setHeight(int height){
        currentPlayer.setHeight(height);
    }

    public void setRate(int rate){
        currentPlayer.setRate(rate);
    }

    public void setVRMode(int type){
        currentPlayer.setVRMode(type);
    }

    public void setWidth(int width){
        currentPlayer.setWidth(width);
    }

    /**
     * Sets START before calling the player, so a later setDataSource is refused until stop or
     * release.
     */
    public void start(){
        if(currentPlayer == null){
            return;
        }
        status = START;
        reset();
        currentPlayer.start();
    }

    public void startRecord(File saveFile){
        currentPlayer.startRecord(saveFile);
    }

    /**
     * Returns to PREPARE, after which setDataSource releases the old player before replacing it.
     */
    public void stop(){
        status = PREPARE;
        currentPlayer.stop();
    }

    public void stopNVRCall(){
        currentPlayer.stopNVRCall();
    }

    public void stopRecord(){
        currentPlayer.stopRecord();
    }

    public void stopTalk(){
        currentPlayer.stopTalk();
    }

    public void switchSoundOff(){
        currentPlayer.switchSoundOff();
    }

    public void switchSoundOn(){
        currentPlayer.switchSoundOn();
    }

    public void switchStream(int streamType){
        currentPlayer.switchStream(streamType);
    }

    public void takePhoto(File saveFile){
        currentPlayer.takePhoto(saveFile);
    }





    /**
     * Calls the no-argument constructor, even a private one, through setAccessible. Any failure is
     * swallowed and null is returned: a missing class, no such constructor, or a class that is not
     * a PlayerIml.
     */
    private PlayerIml createPlayer(String className) {
        PlayerIml v = null;
        try {
            Class<?> clz = Class.forName(className);
            Constructor mConstructor = clz.getDeclaredConstructor();
            mConstructor.setAccessible(true);
            v = (PlayerIml) mConstructor.newInstance();
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * Same order as start(): status, then device, then play. The timestamp is handed to the
     * implementation's start(long).
     */
    public void start(long timeStamp){
        if(currentPlayer == null){
            return;
        }
        status = START;
        reset();
        currentPlayer.start(timeStamp);
    }
}

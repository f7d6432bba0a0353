/*
 * Carries the values a player needs for decoding and playback: four integer quality settings that
 * default to zero, the current stream and playback position, and a list of video files, each
 * exposed through plain getters and setters with no validation.
 */
package com.fenlenia.lsplat.lsdk.player;

import com.fenlenia.lsplat.lsdk.data.TVideoFile;

import java.util.List;

/**
 * 播放解码使用信息
 */
public class PlayInfo {
    private int fluency = 0;//流畅
    private int bd = 0;//标清
    private int hd = 0;//高清
    private int highPpdCh = 0;//高/标清码流
    /**
     * Stays null until settVideoFileList is called; PlaybackVideoList hands back this same
     * reference, so a change made through either side is seen by both.
     */
    private List<TVideoFile> tVideoFileList;
    private long currentPlaybackTime;
    private int currentStream;


    public List<TVideoFile> PlaybackVideoList() {
        return tVideoFileList;
    }

    public int getBd() {
        return bd;
    }

    public void setBd(int bd) {
        this.bd = bd;
    }

    public long getCurrentPlaybackTime() {
        return currentPlaybackTime;
    }

    public void setCurrentPlaybackTime(long currentPlaybackTime) {
        this.currentPlaybackTime = currentPlaybackTime;
    }

    public int getCurrentStream() {
        return currentStream;
    }

    public void setCurrentStream(int currentStream) {
        this.currentStream = currentStream;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getHd() {
        return hd;
    }

    public void setHd(int hd) {
        this.hd = hd;
    }

    public int getHighPpdCh() {
        return highPpdCh;
    }

    public void setHighPpdCh(int highPpdCh) {
        this.highPpdCh = highPpdCh;
    }

    public void settVideoFileList(List<TVideoFile> tVideoFileList) {
        this.tVideoFileList = tVideoFileList;
    }
}

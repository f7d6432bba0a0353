/*
 * Base for player implementations that keeps the state they share: a bit-mask status, the attached
 * device, the actual and requested picture sizes, and one slot per listener type. Subclasses
 * report state changes through changeStatus, which rewrites the mask under a lock and then
 * notifies the state listener, while the is-methods each read one bit of that mask. release
 * empties every listener slot but leaves the status, device and sizes as they are.
 */
package com.fenlenia.lsplat.lsdk.player;

import com.fenlenia.lsplat.lsdk.IDevice;

public abstract class PlayerIml implements IPlayer {
    public int height;
    public int width;
    /**
     * Guards only the write in changeStatus; getStatus, setStatus and the is-methods touch status
     * without taking it.
     */
    private final Object lock = new Object();
    private IDevice device;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayerStateChangedListener onPlayerStateChangedListener;
    private OnRenderedFirstFrameListener onRenderedFirstFrameListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    /**
     * Requested size, stored separately from height and width and never derived from them here.
     */
    private int needHeight;
    private int needWidth;
    /**
     * Bits tested by the query methods: 2 loading, 4 playing, 0x10 sound on, 0x20 talking, 0x40
     * recording, 0x80 NVR talking; the starting value sets only bit 1, so every query begins
     * false.
     */
    private int status = 1;

    /**
     * Replaces the whole mask rather than setting or clearing single bits, so callers pass the
     * full new state; the listener receives the value after the loading bit has been dropped.
     */
    public void changeStatus(int status) {
        // playing clears the loading flag
        if ((status & 4) > 0) {
            // For example, 0x16 (loading, playing, sound) is stored and reported as 0x14.
            status = status & ~2;
        }
        synchronized (lock) {
            this.status = status;
        }
        // Read into a local once so a release() on another thread between the null check and the
        // call cannot cause a NullPointerException.
        OnPlayerStateChangedListener onPlayerStateChangedListener = this.onPlayerStateChangedListener;
        if (onPlayerStateChangedListener != null)
            onPlayerStateChangedListener.onPlayerStateChange(status);
    }

    public IDevice getDevice() {
        return device;
    }

    public int getHeight() {
        return height;
    }

    public int getNeedHeight() {
        return needHeight;
    }

    public int getNeedWidth() {
        return needWidth;
    }

    public OnCompletionListener getOnCompletionListener() {
        return onCompletionListener;
    }

    public OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public OnInfoListener getOnInfoListener() {
        return onInfoListener;
    }

    public OnPlayerStateChangedListener getOnPlayerStateChangedListener() {
        return onPlayerStateChangedListener;
    }

    public OnRenderedFirstFrameListener getOnRenderedFirstFrameListener() {
        return onRenderedFirstFrameListener;
    }

    public OnSeekCompleteListener getOnSeekCompleteListener() {
        return onSeekCompleteListener;
    }

    public OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
        return onVideoSizeChangedListener;
    }

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }

    public boolean isLoading() {
        return (status & 2) > 0;
    }


    public boolean isNVRTalking() {
        return (status & 0x80) > 0;
    }

    public boolean isPlaying() {
        return (status & 4) > 0;
    }

    public boolean isRecording() {
        return (status & 0x40) > 0;
    }

    public boolean isSoundOn() {
        return (status & 0x10) > 0;
    }

    public boolean isTalking() {
        return (status & 0x20) > 0;
    }

    /**
     * After this, changeStatus still updates status but has no one to notify.
     */
    @Override
    public void release() {
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onPlayerStateChangedListener = null;
        onRenderedFirstFrameListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
    }

    public void setDevice(IDevice iDevice) {
        device = iDevice;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setNeedHeight(int needHeight) {
        this.needHeight = needHeight;
    }

    public void setNeedWidth(int needWidth) {
        this.needWidth = needWidth;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        this.onPlayerStateChangedListener = listener;
    }

    @Override
    public void setOnRenderedFirstFrameListener(OnRenderedFirstFrameListener onRenderedFirstFrameListener) {
        this.onRenderedFirstFrameListener = onRenderedFirstFrameListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }

    /**
     * Writes the raw value with no lock, no loading-bit adjustment and no listener call, unlike
     * changeStatus.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setVRMode(int vrMode) {

    }

    public void setWidth(int width) {
        this.width = width;
    }
}

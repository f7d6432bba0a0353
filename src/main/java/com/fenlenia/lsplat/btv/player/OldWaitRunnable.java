/*
 * Base for deferred per-device work that records a device id and whether a session, stream info
 * and a player exist for it. isRunn becomes true only once both setSession and setStreamInfo have
 * been called, and no method here clears either flag. The hook methods do nothing or return false
 * unless a subclass overrides them. runWork runs workContent and then reports false.
 */
package com.fenlenia.lsplat.btv.player;

import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;

abstract class OldWaitRunnable {
    private String deviceId = "";
    private boolean isRunnSession = false;
    private boolean isRunnStreamInfo = false;
    private boolean isCreatePlayer = false;

    public OldWaitRunnable() {
    }

    public boolean isShouldMsg(JniResponseBean jniResponse) {
        return false;
    }

    public boolean runWork(int handle) {
        workContent();
        return false;
    }

    public boolean runMsgCallback(JniResponseBean bean, int what) {
        return false;
    }

    public void error() {
    }

    public OldWaitRunnable(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSession() {
        isRunnSession = true;
    }

    public void setStreamInfo() {
        isRunnStreamInfo = true;
    }

    public abstract void workContent();


    public void runError() {
    }

    public boolean isRunn() {
        return isRunnSession && isRunnStreamInfo;
    }

    public boolean isHasStreamInfo() {
        return isRunnStreamInfo;
    }

    public boolean isCreateSession() {
        return isRunnSession;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isCreatePlayer() {
        return isCreatePlayer;
    }

    public void setCreatePlayer(boolean createPlayer) {
        isCreatePlayer = createPlayer;
    }
}

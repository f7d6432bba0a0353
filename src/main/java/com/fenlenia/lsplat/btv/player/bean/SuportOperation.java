/*
 * Mutable holder for one device's support flags for stream video, PTZ and voice intercom, its
 * current stream and its iotId. Fields are public and also reachable through plain getters and
 * setters.
 */
package com.fenlenia.lsplat.btv.player.bean;

public class SuportOperation {
    public int streamVideoSupport = 0;
    public int ptzSupport = 0;
    public int voiceIntercomSupport = 0;
    /**
     * Has no initializer, so it starts at 0 like the support flags, while iotId starts non-null.
     */
    public int currentStream;
    public String iotId = "";

    public int getCurrentStream() {
        return currentStream;
    }

    public String getIotId() {
        return iotId;
    }

    public int getPtzSupport() {
        return ptzSupport;
    }

    public int getStreamVideoSupport() {
        return streamVideoSupport;
    }

    public int getVoiceIntercomSupport() {
        return voiceIntercomSupport;
    }

    public void setCurrentStream(int currentStream) {
        this.currentStream = currentStream;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPtzSupport(int ptzSupport) {
        this.ptzSupport = ptzSupport;
    }

    public void setStreamVideoSupport(int streamVideoSupport) {
        this.streamVideoSupport = streamVideoSupport;
    }

    public void setVoiceIntercomSupport(int voiceIntercomSupport) {
        this.voiceIntercomSupport = voiceIntercomSupport;
    }
}

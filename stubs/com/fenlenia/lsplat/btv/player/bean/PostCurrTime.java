// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): the playback time the player reports, as text in milliseconds.
package com.fenlenia.lsplat.btv.player.bean;

public class PostCurrTime {
    private int playerId;
    private String currentTime = "0";

    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public String getCurrentTime() { return currentTime; }
    public void setCurrentTime(String currentTime) { this.currentTime = currentTime; }
}

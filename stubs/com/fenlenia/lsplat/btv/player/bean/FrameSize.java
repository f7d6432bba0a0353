// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): the video frame size the player reports.
package com.fenlenia.lsplat.btv.player.bean;

public class FrameSize {
    private int frameWidth;
    private int frameHeight;
    private int playerId;

    public int getFrameWidth() { return frameWidth; }
    public void setFrameWidth(int frameWidth) { this.frameWidth = frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public void setFrameHeight(int frameHeight) { this.frameHeight = frameHeight; }
    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
}

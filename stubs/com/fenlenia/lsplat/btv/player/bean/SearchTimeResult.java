// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): a record search's player and its response.
package com.fenlenia.lsplat.btv.player.bean;

public class SearchTimeResult {
    private int playerId;
    private JniResponseBean response;

    public int getPlayerId() { return playerId; }
    public void setPlayerId(int playerId) { this.playerId = playerId; }
    public JniResponseBean getResponse() { return response; }
    public void setResponse(JniResponseBean response) { this.response = response; }
}

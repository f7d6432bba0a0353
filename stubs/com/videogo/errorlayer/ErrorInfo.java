// Stand-in for the EZVIZ Open SDK's ErrorInfo (outside SDK): the error a player or query reports through its handler.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public int layer;
    public String description;

    public ErrorInfo(int layer, int errorCode) {
        this.layer = layer;
        this.errorCode = errorCode;
        this.description = "layer " + layer + " error " + errorCode;
    }

    @Override
    public String toString() {
        return description;
    }
}

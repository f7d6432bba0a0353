// Stand-in for the EZVIZ Open SDK's EZPlayURLParams (outside SDK): what a live stream is opened with.
package com.videogo.openapi.bean;

public class EZPlayURLParams {
    public int type;
    public String cameraNo;
    public String deviceSerial;
    public int videoLevel;
    public String verifyCode;
    public boolean mute;
}

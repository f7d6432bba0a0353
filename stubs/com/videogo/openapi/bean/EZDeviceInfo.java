// Stand-in for the EZVIZ Open SDK's EZDeviceInfo (outside SDK): one device of the account, as getDeviceList returns it.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private String deviceName;
    private String deviceSerial;
    private String deviceType;
    private int status;
    private int isEncrypt;
    private int cameraNum;
    private boolean isSupportDirectInnerRelaySpeed;

    public EZDeviceInfo(String deviceSerial, String deviceName, String deviceType, int status, int isEncrypt, int cameraNum,
                        boolean isSupportDirectInnerRelaySpeed) {
        this.isSupportDirectInnerRelaySpeed = isSupportDirectInnerRelaySpeed;
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.cameraNum = cameraNum;
    }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceSerial() { return deviceSerial; }
    public String getDeviceType() { return deviceType; }
    public int getStatus() { return status; }
    public int getIsEncrypt() { return isEncrypt; }
    public int getCameraNum() { return cameraNum; }
    public boolean isSupportDirectInnerRelaySpeed() { return isSupportDirectInnerRelaySpeed; }
}

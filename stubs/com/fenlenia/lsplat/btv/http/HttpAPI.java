// Stand-in for a part of the Longse camera SDK (outside SDK): the cloud's request paths, relative to the cloud address BtvHttpRequest uses.
package com.fenlenia.lsplat.btv.http;

public final class HttpAPI {
    private HttpAPI() {
    }

    public static final String login = "account/login";
    public static final String register = "account/register";
    public static final String requestLocalIP = "account/getLocalIp";
    public static final String requestAllDevices = "device/getDeviceList";
    public static final String getEventMsgDeviceList = "message/getDeviceList";
    public static final String getEventMsgById = "message/getMessageList";
    public static final String delEventMsg = "message/delMessage";
    public static final String sendRegisterEmailCode = "account/sendRegisterEmailCode";
    public static final String sendEmailCode = "account/sendEmailCode";
    public static final String resetPassword = "account/resetPassword";
    public static final String setPassword = "account/setPassword";
    public static final String unbindDevice = "device/unbindDevice";
    public static final String setDeviceName = "device/setDeviceName";
    public static final String changeDeviceChannelName = "device/setChannelName";
    public static final String checkDeviceCode = "device/checkDeviceCode";
    public static final String checkDeviceBV = "device/checkDevice";
    public static final String bindDevice = "device/bindDevice";
}

package com.fenlenia.lsplat.lsdk;

import java.util.List;

/**
 * A device as seen by the SDK. The hsPlayer methods supply the values passed to the OPEN HS player
 * library.
 */
public interface IDevice {

    /**
     * 公版 SDK 设备类型
     */
    int DEVICE_TYPE_IPC = 0x01; // ipc 设备
    int DEVICE_TYPE_NVR = 0x02; // nvr 设备
    int DEVICE_TYPE_NVR_IPC = 0x03; // nvr 下辖 ipc 设备
    int DEVICE_TYPE_XVR = 0x04; // xvr 设备
    int DEVICE_TYPE_XVR_IPC = 0x05; // xvr 下辖 ipc 设备
    int DEVICE_TYPE_IPC_VR = 0x09;
    /**
     * 0x10 is decimal 16, not 10. The list skips 0x06 to 0x08 and 0x0A to 0x0F.
     */
    int DEVICE_TYPE_AI = 0x10; // ai 设备

    /**
     * 设备平台
     */
    public static final int DEVICE_PLATFORM_BTV = 0x01; // BTV 平台设备
    public static final int DEVICE_PLATFORM_LV = 0x02; //  LV 平台设备

    String getDeviceNickName();

    void setDeviceNickName(String deviceNickname);

    String getDeviceId();

    String getCateId();

    boolean isIotDevice();

    boolean isShareDevice();

    boolean isChildDevice();

    List<? extends IDevice> getChildDevice();

    boolean isIPC();

    boolean isVRDevice();
    // To OPEN HS 的播放库传参使用

    int hsPlayerDeviceType();

    int hsPlayerDevicePlatform();

    int hsPlayerPlaybackFileType();

    String hsPlayerDeviceIP();

    String hsPlayerDevicePlatformId();

    String hsPlayerDeviceSerialNumber();

    int hsPlayerDeviceChannel();

    int hsPlayerStream();

    int hsPlayerDevicePort();

    String hsPlayerDeviceAccount();

    String hsPlayerDevicePassword();

    String getIotId();

    boolean isOnLine();
}

// Stand-in for the Longse SDK's device record (outside SDK, no registry serves it): a device read from the platform's JSON, with its channels as child devices.
package com.fenlenia.lsplat.btv.data;

import com.fenlenia.lsplat.lsdk.IDevice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LSDevice implements IDevice, Serializable {
    protected String deviceId = "";
    protected String deviceName = "";
    protected String cateId = "";
    protected String iotId = "";
    protected String ip = "";
    protected int port;
    protected int deviceType = DEVICE_TYPE_IPC;
    protected int stream = 1;
    protected boolean online = true;
    protected boolean share;
    protected boolean smartPlay;
    protected String localUser = "";
    protected String localPwd = "";
    protected final List<LSChannel> childDevice = new ArrayList<>();

    /** Reads device_id, device_name, cate_id, iot_id, ip, port, device_type, stream, online, share, smart_play, local_user, local_pwd and channelList. */
    public static LSDevice parse(JSONObject json) {
        if (json == null) return null;
        LSDevice device = new LSDevice();
        device.read(json);
        JSONArray channels = json.optJSONArray("channelList");
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channelJson = channels.optJSONObject(i);
                if (channelJson == null) continue;
                LSChannel channel = LSChannel.parse(channelJson);
                if (channel.localUser.isEmpty()) channel.localUser = device.localUser;
                if (channel.localPwd.isEmpty()) channel.localPwd = device.localPwd;
                device.childDevice.add(channel);
            }
        }
        if (!device.childDevice.isEmpty() && device.deviceType == DEVICE_TYPE_IPC) device.deviceType = DEVICE_TYPE_NVR;
        return device;
    }

    protected void read(JSONObject json) {
        deviceId = json.optString("device_id", "");
        deviceName = json.optString("device_name", "");
        cateId = json.optString("cate_id", "");
        iotId = json.optString("iot_id", "");
        ip = json.optString("ip", "");
        port = json.optInt("port", 0);
        deviceType = json.optInt("device_type", DEVICE_TYPE_IPC);
        stream = json.optInt("stream", 1);
        online = json.optBoolean("online", true);
        share = json.optBoolean("share", false);
        smartPlay = json.optBoolean("smart_play", false);
        localUser = json.optString("local_user", "");
        localPwd = json.optString("local_pwd", "");
    }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getLocalUser() { return localUser; }
    public void setLocalUser(String localUser) { this.localUser = localUser; }
    public String getLocalPwd() { return localPwd; }
    public void setLocalPwd(String localPwd) { this.localPwd = localPwd; }
    public boolean isSmartPlay() { return smartPlay; }

    @Override public String getDeviceNickName() { return deviceName; }
    @Override public void setDeviceNickName(String deviceNickname) { this.deviceName = deviceNickname; }
    @Override public String getDeviceId() { return deviceId; }
    @Override public String getCateId() { return cateId; }
    @Override public boolean isIotDevice() { return !iotId.isEmpty(); }
    @Override public boolean isShareDevice() { return share; }
    @Override public boolean isChildDevice() { return false; }
    @Override public List<LSChannel> getChildDevice() { return childDevice; }
    @Override public boolean isIPC() { return deviceType == DEVICE_TYPE_IPC || deviceType == DEVICE_TYPE_IPC_VR; }
    @Override public boolean isVRDevice() { return deviceType == DEVICE_TYPE_IPC_VR; }
    @Override public int hsPlayerDeviceType() { return deviceType; }
    @Override public int hsPlayerDevicePlatform() { return DEVICE_PLATFORM_BTV; }
    @Override public int hsPlayerPlaybackFileType() { return 0; }
    @Override public String hsPlayerDeviceIP() { return ip; }
    @Override public String hsPlayerDevicePlatformId() { return deviceId; }
    @Override public String hsPlayerDeviceSerialNumber() { return deviceId; }
    /** A device played as a whole is its own first channel (the players ask for channel_id channel - 1). */
    @Override public int hsPlayerDeviceChannel() { return 1; }
    @Override public int hsPlayerStream() { return stream; }
    @Override public int hsPlayerDevicePort() { return port; }
    @Override public String hsPlayerDeviceAccount() { return localUser; }
    @Override public String hsPlayerDevicePassword() { return localPwd; }
    @Override public String getIotId() { return iotId; }
    @Override public boolean isOnLine() { return online; }

    @Override
    public String toString() {
        return "LSDevice(" + deviceId + ", " + deviceName + ", channels=" + childDevice.size() + ")";
    }
}

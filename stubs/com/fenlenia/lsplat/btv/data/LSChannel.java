// Stand-in for the Longse SDK's channel record (outside SDK): one camera channel (numbered from 1) of a device.
package com.fenlenia.lsplat.btv.data;

import org.json.JSONObject;

public class LSChannel extends LSDevice {
    private int channel;
    private String order_num = "";

    /** Reads the device fields plus channel and order_num. */
    public static LSChannel parse(JSONObject json) {
        LSChannel channel = new LSChannel();
        channel.read(json);
        channel.channel = json.optInt("channel", 1);
        channel.order_num = json.optString("order_num", "");
        return channel;
    }

    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public String getOrder_num() { return order_num; }

    @Override public boolean isChildDevice() { return true; }
    @Override public boolean isIPC() { return false; }
    @Override public int hsPlayerDeviceChannel() { return channel; }

    @Override
    public String toString() {
        return "LSChannel(" + deviceId + ", channel " + channel + ")";
    }
}

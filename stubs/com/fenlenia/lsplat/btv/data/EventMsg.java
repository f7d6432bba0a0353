// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): one event message of a device.
package com.fenlenia.lsplat.btv.data;

import com.fenlenia.lsplat.lsdk.IEventMsg;

import org.json.JSONObject;

public class EventMsg implements IEventMsg {
    private String pageId = "";
    private String type = "";
    private String idPos = "";
    private String device_id = "";
    private String create_time = "";
    private String pic = "";
    private String device_name = "";

    /** Reads page_id, type, id_pos, device_id, create_time, pic and device_name. */
    public static EventMsg parse(JSONObject json) {
        if (json == null) return null;
        EventMsg msg = new EventMsg();
        msg.pageId = json.optString("page_id");
        msg.type = json.optString("type");
        msg.idPos = json.optString("id_pos");
        msg.device_id = json.optString("device_id");
        msg.create_time = json.optString("create_time");
        msg.pic = json.optString("pic");
        msg.device_name = json.optString("device_name");
        return msg;
    }

    @Override public String getPageId() { return pageId; }
    @Override public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    @Override public String getIdPos() { return idPos; }
    @Override public String getDevice_id() { return device_id; }
    @Override public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    @Override public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    @Override public String getDevice_name() { return device_name; }
    public void setDevice_name(String device_name) { this.device_name = device_name; }
    @Override public boolean isIotDevice() { return false; }
}

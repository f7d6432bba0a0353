/*
 * Turns one JSON reply string from the native player layer into typed fields, and keeps the raw
 * text so channel and device details can be parsed from it later on demand. getPaserResponse is
 * the entry point: it stores the raw string, copies each known key only when present, and branches
 * on the "type" value for face results. Face boxes are rescaled to the current NativeMediaPlayer
 * width and height. Fields no reply sets keep their defaults, mostly -1, so callers can tell an
 * absent value from zero. Parse errors are printed and swallowed.
 */
package com.fenlenia.lsplat.btv.player.bean;

import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: JNI返回参数封装
 */


public class JniResponseBean {
    //指令响应code
    private int responseCode = -1;
    //接通状态返回
    private int dev_liveplay_code = -1;
    //请求来源的播放器标识
    private int playerId;
    //请求的指令
    private String type;
    //设备Id
    private String deviceId;
    //高清流参数
    private int HD = -1;
    //标清流参数
    private int BD = -1;
    //流畅流参数
    private int fluent = -1;
    //百分比
    private int percent = -1;
    //连接类型
    private int connType = -1;
    //推流码
    private int stream_id = -1;
    //通道号
    private int channelId;
    //高清流的通道
    private int high_ppd_ch = -1;
    //应用端NAT信息
    private Object appNat;
    //设备端NAT信息
    private Object devNat;
    /**
     * Starts as an empty list, so it reads as empty until a reply with a "data" key replaces it.
     */
    private List<RecordTimeBean> recordTimes = new ArrayList<>();
    //原始json串
    private String jsonData;
    /**
     * Stays null until a "face_framework_point" reply is parsed.
     */
    private List<FaceParseInfo> faceInfos;
    private FaceAttrInfo faceAttrInfo;

    /**
     * Treats point as ten-thousandths of the frame and scales it to the current player size,
     * truncating toward zero. For example, with width 1920 and point 5000: 1920 / 10000 = 0.192,
     * times 5000 gives 960.
     */
    private int changeDataPoint(int point, boolean isWidth) {
        float baseRaw = 10000;
        float base = isWidth ? NativeMediaPlayer.width : NativeMediaPlayer.height;
        return (int) ((base / baseRaw) * point);
    }


    /**
     * Parses the stored raw string again on every call, so it reflects the last string given to
     * getPaserResponse.
     */
    public NvrChannelInfo channelInfo() {
        return NvrChannelInfo.parse(jsonData);
    }

    public DeviceNativeInfo deviceInfo() {
        return DeviceNativeInfo.parse(jsonData);
    }

    public Object getAppNat() {
        return appNat;
    }

    public int getBD() {
        return BD;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getConnType() {
        return connType;
    }

    public Object getDevNat() {
        return devNat;
    }

    public int getDev_liveplay_code() {
        return dev_liveplay_code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public FaceAttrInfo getFaceAttrInfo() {
        return faceAttrInfo;
    }

    public List<FaceParseInfo> getFaceInfos() {
        return faceInfos;
    }

    public int getFluent() {
        return fluent;
    }

    public int getHD() {
        return HD;
    }

    /**
     * Returns the same field as getHigh_ppd_ch below.
     */
    public int getHighPpdCh() {
        return high_ppd_ch;
    }

    public int getHigh_ppd_ch() {
        return high_ppd_ch;
    }

    public String getJsonData() {
        return jsonData;
    }

    /**
     * Can be called again on the same instance. Keys missing from the new reply leave earlier
     * values in place, except type and stream_id, which are overwritten every time.
     */
    public void getPaserResponse(String jsonStr) {
        this.jsonData = jsonStr;
        try {
            // jsonData is already stored above, so it keeps the text even when this constructor
            // throws on input that is not JSON.
            JSONObject jsonObject = new JSONObject(jsonStr);
            setType(jsonObject.optString("type"));
            // Each key is checked first, so a missing key keeps the field's default instead of
            // becoming 0 or an empty string.
            if (jsonObject.has("code")) {
                setResponseCode(jsonObject.optInt("code"));
            }
            if (jsonObject.has("device_id")) {
                setDeviceId(jsonObject.optString("device_id"));
            }
            if (jsonObject.has("channel_id")) {
                setChannelId(jsonObject.optInt("channel_id"));
            }
            if (jsonObject.has("HD")) {
                setHD(jsonObject.optInt("HD"));
            }
            if (jsonObject.has("BD")) {
                setBD(jsonObject.optInt("BD"));
            }
            if (jsonObject.has("fluent")) {
                setFluent(jsonObject.optInt("fluent"));
            }
            if (jsonObject.has("high_ppd_ch")) {
                setHighPpdCh(jsonObject.optInt("high_ppd_ch"));
            }
            if (jsonObject.has("percent")) {
                setPercent(jsonObject.optInt("percent"));
            }

            // optString gives an empty string rather than null for a missing "type", so these
            // equals calls do not fail. Face replies force the code to 0 even if a "code" key was
            // read above.
            if (getType().equals("face_compare_result")) {
                setResponseCode(0);
                setFaceAttrInfo(FaceAttrInfo.prease(jsonObject));
            }

            if (getType().equals("face_capture_attr")) {
                setResponseCode(0);
                setFaceAttrInfo(FaceAttrInfo.prease(jsonObject));
            }
            if (getType().equals("face_framework_point")) {
                setResponseCode(0);
                // getJSONArray throws when the key is missing. That ends the whole parse, so data,
                // connType, the NAT objects and the other later keys are not read.
                JSONArray jsonArray = jsonObject.getJSONArray("face_points_info");
                List<FaceParseInfo> faceParseInfos = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    FaceParseInfo faceParseInfo = new FaceParseInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Vertical edges scale by height and horizontal edges by width. A missing
                    // coordinate reads as 0 and stays 0.
                    faceParseInfo.setTop(changeDataPoint(object.optInt("leftTopY"), false));
                    faceParseInfo.setBottom(changeDataPoint(object.optInt("rightBotY"), false));
                    faceParseInfo.setLeft(changeDataPoint(object.optInt("leftTopX"), true));
                    faceParseInfo.setRight(changeDataPoint(object.optInt("rightBotX"), true));
                    faceParseInfos.add(faceParseInfo);
                }
                setFaceInfos(faceParseInfos);
            }

            if (jsonObject.has("data")) {
                // The record times arrive as a string and are converted by
                // RecordTimeBean.SyncRecordTime.
                setRecordTimes(RecordTimeBean.SyncRecordTime(jsonObject.optString("data")));
            }
            if (jsonObject.has("connType")) {
                setConnType(jsonObject.optInt("connType"));
            }
            if (jsonObject.has("dev_liveplay_code")) {
                setDev_liveplay_code(jsonObject.optInt("dev_liveplay_code"));
            }

            // stream_id is always assigned, falling back to -1 when absent, so a reply without it
            // clears any earlier value.
            setStream_id(jsonObject.optInt("stream_id", -1));

            if (jsonObject.has("app_nat")) {
                // optJSONObject yields null when the value is not an object, so the field can
                // become null even though the key exists.
                setAppNat(jsonObject.optJSONObject("app_nat"));
            }
            if (jsonObject.has("dev_nat")) {
                setDevNat(jsonObject.optJSONObject("dev_nat"));
            }
        } catch (Exception e) {
            // The caller gets no signal of failure. Fields set before the exception keep their new
            // values, and the rest keep their old ones.
            e.printStackTrace();
        }
    }

    public int getPercent() {
        return percent;
    }

    public int getPlayerId() {
        return playerId;
    }

    public List<RecordTimeBean> getRecordTimes() {
        return recordTimes;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getType() {
        return type;
    }

    public void setAppNat(Object appNat) {
        this.appNat = appNat;
    }

    public void setBD(int BD) {
        this.BD = BD;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public void setDevNat(Object devNat) {
        this.devNat = devNat;
    }

    public void setDev_liveplay_code(int dev_liveplay_code) {
        this.dev_liveplay_code = dev_liveplay_code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFaceAttrInfo(FaceAttrInfo faceAttrInfo) {
        this.faceAttrInfo = faceAttrInfo;
    }

    public void setFaceInfos(List<FaceParseInfo> faceInfos) {
        this.faceInfos = faceInfos;
    }

    public void setFluent(int fluent) {
        this.fluent = fluent;
    }

    public void setHD(int HD) {
        this.HD = HD;
    }

    public void setHighPpdCh(int high_ppd_ch) {
        this.high_ppd_ch = high_ppd_ch;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setRecordTimes(List<RecordTimeBean> recordTimes) {
        this.recordTimes = recordTimes;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out playerId, high_ppd_ch, the NAT objects and the raw JSON.
        return "JniResponseBean{" +
                "type='" + type + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", responseCode=" + responseCode +
                ", dev_liveplay_code=" + dev_liveplay_code +
                ", channelId=" + channelId +
                ", HD=" + HD +
                ", BD=" + BD +
                ", fluent=" + fluent +
                ", percent=" + percent +
                ", connType=" + connType +
                ", stream_id=" + stream_id +
                ", recordTimes=" + recordTimes +
                ", faceInfos=" + faceInfos +
                ", faceAttrInfo=" + faceAttrInfo +
                '}';
    }
}

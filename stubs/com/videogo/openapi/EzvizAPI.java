// Stand-in for the EZVIZ Open SDK's EzvizAPI (outside SDK): area domain, players and the search of a device's recordings on the EZVIZ platform.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZPlayURLParams;
import com.videogo.stream.EZStreamParamHelp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EzvizAPI {
    private static final EzvizAPI instance = new EzvizAPI();
    private String areaDomain = "";

    public static EzvizAPI getInstance() {
        return instance;
    }

    public void setAreaDomain(String areaDomain) {
        this.areaDomain = areaDomain == null ? "" : areaDomain;
    }

    public String getAreaDomain() {
        return areaDomain;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        EZPlayURLParams params = new EZPlayURLParams();
        params.type = 2;
        params.deviceSerial = deviceSerial;
        params.cameraNo = String.valueOf(cameraNo);
        return new EZPlayer(new EZStreamParamHelp(params));
    }

    /** The recordings the device holds on this channel between start and end. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end)
            throws BaseException {
        if (start.after(end)) throw new BaseException("start after end", 400002);
        Object data = EZOpenSDK.getInstance().call("/api/lapp/video/by/time", "deviceSerial", deviceSerial,
                "channelNo", String.valueOf(cameraNo), "startTime", String.valueOf(start.getTimeInMillis()),
                "endTime", String.valueOf(end.getTimeInMillis()), "recType", "2");
        List<EZDeviceRecordFile> files = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray a = (JSONArray) data;
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                Calendar from = Calendar.getInstance();
                from.setTimeInMillis(o.optLong("startTime"));
                Calendar to = Calendar.getInstance();
                to.setTimeInMillis(o.optLong("endTime"));
                files.add(new EZDeviceRecordFile(from, to, 1, o.optInt("recType", 2)));
            }
        }
        return files;
    }
}

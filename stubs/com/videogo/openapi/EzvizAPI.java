// Stand-in for the EZVIZ Open SDK's EzvizAPI (outside SDK): area domain, players and record search over EZOpenSDK's in-memory account.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZPlayURLParams;
import com.videogo.stream.EZStreamParamHelp;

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

    /** The device keeps no recordings in this stand-in: a known, online device answers with an empty list. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start, Calendar end)
            throws BaseException {
        if (EZOpenSDK.getInstance().device(deviceSerial).getStatus() != 1) throw new BaseException("device offline", 2003);
        if (start.after(end)) throw new BaseException("start after end", 400002);
        return new ArrayList<>();
    }
}

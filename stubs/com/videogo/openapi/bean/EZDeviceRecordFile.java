// Stand-in for the EZVIZ Open SDK's EZDeviceRecordFile (outside SDK): one recording found on a device's storage.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private final Calendar startTime;
    private final Calendar stopTime;
    private final int cameraType;
    private final int type;

    public EZDeviceRecordFile(Calendar startTime, Calendar stopTime, int cameraType, int type) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.cameraType = cameraType;
        this.type = type;
    }

    public Calendar getStartTime() { return startTime; }
    public Calendar getStopTime() { return stopTime; }
    public int getCameraType() { return cameraType; }
    public int getType() { return type; }
}

/*
 * Converts one recorded-video entry from JSON into a serializable value holding its name, size,
 * type and time range. Begin and end arrive in seconds. They are kept raw as device times and also
 * turned into Calendar objects after a time-zone shift. The getters return 0 for the Calendar
 * times when they were never set.
 */
package com.fenlenia.lsplat.lsdk.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class TVideoFile implements Serializable {
    /**
     * These Calendars hold the shifted millisecond values made in parse, not the raw device
     * seconds.
     */
    public Calendar startTime;
    public Calendar endTime;
    public String fileName;
    public int fileSize;
    private int fileType;
    private long startDeviceTime;
    private long endDeviceTime;

    /**
     * Subtracts the default zone's offset at t, so the result's local wall-clock fields equal the
     * UTC fields of t. For example, in a zone at +8 hours, t = 3,600,000 ms gives 3,600,000 −
     * 28,800,000 = −25,200,000.
     */
    private static long getZeroTime(long t){
        return t - TimeZone.getDefault().getOffset(t);
    }

    public static TVideoFile parse(JSONObject jitem){
        if(jitem == null){
            return null;
        }
        TVideoFile videoFile = new TVideoFile();
        long startTime = jitem.optLong("BeginTime");
        long endTime = jitem.optLong("EndTime");
        // Rejects empty and reversed ranges. An object lacking both keys also returns null, since
        // optLong gives 0 for each and 0 == 0.
        if(startTime == endTime || startTime > endTime){
            return null;
        }
        videoFile.startDeviceTime = startTime;
        videoFile.endDeviceTime = endTime;
        // The raw values are seconds, so they are scaled to milliseconds before the zone shift.
        startTime = getZeroTime(startTime*1000);
        endTime = getZeroTime(endTime*1000);
        videoFile.fileName = jitem.optString("FileName");
        videoFile.fileSize = jitem.optInt("Size");
        videoFile.fileType = jitem.optInt("Type");
        videoFile.startTime = Calendar.getInstance();
        videoFile.endTime = Calendar.getInstance();
        videoFile.startTime.setTimeInMillis(startTime);

        videoFile.endTime.setTimeInMillis(endTime);
        return videoFile;
    }

    public long getEndDeviceTime() {
        return endDeviceTime;
    }

    /**
     * Returns 0 when endTime was never set, for example on an instance built directly instead of
     * through parse.
     */
    public long getEndTime() {
        if(endTime == null){
            return 0;
        }
        return endTime.getTimeInMillis();
    }

    public int getFileType() {
        return fileType;
    }

    public long getStartDeviceTime() {
        return startDeviceTime;
    }

    /**
     * Returns 0 when startTime is unset, matching getEndTime.
     */
    public long getStartTime() {
        if(startTime == null){
            return 0;
        }
        return startTime.getTimeInMillis();
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        return "TVideoFile{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", fileType=" + fileType +
                '}';
    }
}

// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): one recorded span found on a device (start and end in milliseconds, file type).
package com.fenlenia.lsplat.btv.player.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecordTimeBean {
    private long startTime;
    private long endTime;
    private int fileType;

    /** Reads a JSON array of {start_time, end_time, file_type}; text that is no such array gives an empty list. */
    public static List<RecordTimeBean> SyncRecordTime(String data) {
        List<RecordTimeBean> list = new ArrayList<>();
        if (data == null || data.isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                RecordTimeBean bean = new RecordTimeBean();
                bean.startTime = item.optLong("start_time");
                bean.endTime = item.optLong("end_time");
                bean.fileType = item.optInt("file_type");
                list.add(bean);
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getFileType() { return fileType; }
}

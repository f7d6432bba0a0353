/*
 * Singleton that builds request maps for three message operations and picks a numeric request id
 * based on whether the device or message is IoT. deleteMessage hands its map straight to
 * HsDeviceCenter.fastRequest. getMessage and queryLastMessageInfo post a Runnable to HsSDKControl
 * and call exec inside it. They then turn the Result into callback calls: exec result 0 means
 * success, any other value is passed to onError, and a null Result becomes error 10001. Every
 * callback call is guarded by a null check, so callers may pass no callback.
 */
package com.fenlenia.lsplat;

import android.text.TextUtils;

import com.fenlenia.lsplat.lsdk.IDevice;
import com.fenlenia.lsplat.lsdk.IEventMsg;
import com.fenlenia.lsplat.lsdk.core.interf.LSCallback;
import com.fenlenia.lsplat.lsdk.core.mode.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HsMessageCenter {

    private static final HsMessageCenter ourInstance = new HsMessageCenter();

    /**
     * Reads time as epoch milliseconds and falls back to the current time when it is empty or
     * unparseable. Returns the first and last millisecond of that day in the default time zone, so
     * any instant on a day gives [00:00:00.000, 23:59:59.999] of that same day.
     */
    private long[] getDayTime(String time){
        long[] result = new long[2];
        long time_ = 0;
        if(TextUtils.isEmpty(time)){
            time_ = System.currentTimeMillis();
        } else {
            try {
                // A non-numeric string such as "abc" makes Long.valueOf throw, and the catch below
                // then uses the current time.
                time_ = Long.valueOf(time);
            }catch (Exception e){
                time_ = System.currentTimeMillis();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time_);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        result[0] = calendar.getTimeInMillis();
        // The date fields are left unchanged by the midnight reset above, so this end bound stays
        // on the same day as result[0].
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        result[1] = calendar.getTimeInMillis();
        return result;
    }

    public static HsMessageCenter getInstance() {
        return ourInstance;
    }

    private HsMessageCenter() {
    }

    /**
     * IoT messages are deleted by id inside a "requestDTO" map tagged MESSAGE. Other messages send
     * a one-element JSON array string of ids under "am_ids".
     */
    public void deleteMessage(IEventMsg msg, LSCallback<String> callback){
        HashMap<String, Object> map = new HashMap<>();
        int requestId = 0;
        if(msg.isIotDevice()){
            requestId = 10036;
            // singletonMap is immutable, so it is copied into a HashMap before the id can be
            // added.
            HashMap<String, Object> requestDto = new HashMap<>(Collections.singletonMap("type", "MESSAGE"));
            requestDto.put("id", msg.getIdPos());
            map.put("requestDTO", requestDto);
        } else {
            requestId = 10035;
            JSONArray array = new JSONArray();
            array.put(msg.getIdPos());
            map.put("am_ids", array.toString());
            map.put("null_data", "0");
        }
        HsDeviceCenter.fastRequest(requestId, map,callback);
    }

    /**
     * params must hold "pageId", and an optional "time" that must be a String. For IoT devices
     * pageId must be numeric text, because it is parsed as an int.
     */
    public void getMessage(final IDevice device, final Map<String, Object> params, final LSCallback<List<IEventMsg>> callback){
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                String  time = (String) params.get("time");
                long[] times  = getDayTime(time);
                int requestId = 0;
                if(device.isIotDevice()){
                    requestId = 10034;
                    // pageId acts as the paging token, pages hold at most 20 entries, and the
                    // window is the whole day from getDayTime.
                    map.put("nextToken", Integer.valueOf(params.get("pageId").toString()));
                    map.put("maxResults", 20);
                    map.put("type", "MESSAGE");
                    map.put("startCreateTime", times[0]);
                    map.put("endCreateTime", times[1]);
                    // IPC and child devices are queried by their own iotId. Otherwise every
                    // non-null child's iotId goes into a JSON array string. With no children list,
                    // no id key is sent.
                    if(device.isIPC() || device.isChildDevice()){
                        map.put("iotId", device.getIotId());
                    } else if(device.getChildDevice() != null) {
                        JSONArray array = new JSONArray();
                        for (IDevice child: device.getChildDevice()) {
                            if(child != null){
                                array.put(child.getIotId());
                            }
                        }
                        map.put("iotIds", array.toString());
                    }
                } else {
                    requestId = 10033;
                    map.put("device_id", device.getDeviceId());
                    // This branch wants seconds, so the day start is divided by 1000, e.g.
                    // 86,400,000 ms becomes 86,400.
                    map.put("timeStamp", times[0]/1000l);
                    map.put("am_id", params.get("pageId"));
                }

                // exec runs synchronously inside the posted Runnable, so the result is handled on
                // that same thread.
                Result result = HsSDKControl.getInstance().exec(requestId, map,
                        2);
                if(result != null){
                    if(result.getExecResult() == 0){
                        // A success with no payload is reported as an empty list rather than null.
                        if(result.getObj() != null) {
                            List<IEventMsg> list = (List<IEventMsg>) result.getObj();
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        } else if (callback != null) {
                            callback.onSuccess(new ArrayList<IEventMsg>());
                        }
                    } else {
                        if(callback != null){
                            String msg = "";
                            // The error text is the payload's string form, or empty when there is
                            // none.
                            if(result.getObj() != null){
                                msg = result.getObj().toString();
                            }
                            callback.onError(result.getExecResult(), msg);
                        }
                    }
                } else {
                    if(callback != null){
                        // A null Result is reported as code 10001 with an empty message.
                        callback.onError(10001, "");
                    }
                }
            }
        }, 1);
    }

    public void queryLastMessageInfo(final IDevice device, final LSCallback<IEventMsg> callback){
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {

            HashMap<String, Object> map = new HashMap<>();
            int requestId = 0;
            // IoT lookups pass the device object itself, while other devices are identified only
            // by device_id.
            if(device.isIotDevice()){
                requestId = 10038;
                map.put("device", device);
            } else {
                requestId = 10037;
                map.put("device_id", device.getDeviceId());
            }

            Result result = HsSDKControl.getInstance().exec(requestId, map,
                    2);
            if(result != null){
                if(device.isIotDevice()){
                    if(result.getExecResult() == 0){
                        if(result.getObj() != null){
                            IEventMsg first = null;
                            // The IoT payload is treated as a list, and only its first element is
                            // returned. If the payload is not a List, the ClassCastException is
                            // caught and null is reported as a success.
                            try {
                                List<IEventMsg> list = (List<IEventMsg>) result.getObj();
                                if(list.size() > 0)
                                    first = list.get(0);
                            } catch (Exception e){
                                first = null;
                            }
                            if(callback != null){
                                callback.onSuccess(first);
                            }
                        } else {
                            if(callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            String msg = "";
                            if (result.getObj() != null) {
                                msg = result.getObj().toString();
                            }
                            callback.onError(result.getExecResult(), msg);
                        }
                    }
                }else {
                    if(result.getExecResult() == 0){
                        // For other devices the payload must be a single IEventMsg; any other type
                        // is reported as a successful null.
                        if(result.getObj() != null && result.getObj() instanceof IEventMsg){
                            IEventMsg msg = (IEventMsg) result.getObj();
                            if(callback != null){
                                callback.onSuccess(msg);
                            }
                        } else {
                            if(callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            String msg = "";
                            if (result.getObj() != null) {
                                msg = result.getObj().toString();
                            }
                            callback.onError(result.getExecResult(), msg);
                        }
                    }
                }
            } else {
                if(callback != null){
                    // As in getMessage, a null Result is reported as code 10001.
                    callback.onError(10001, "");
                }
            }
            }
        }, 1);
    }
}

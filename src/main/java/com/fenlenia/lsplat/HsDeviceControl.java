/*
 * Reads and writes device attributes by picking a command from the device's iot flag and passing
 * the request to HsDeviceCenter.fastRequest, which posts it and answers on the callback. device
 * must not be null, since each method calls isIotDevice on it directly.
 */
package com.fenlenia.lsplat;

import com.fenlenia.lsplat.lsdk.IDevice;
import com.fenlenia.lsplat.lsdk.core.interf.LSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备操作相关接口
 */
public class HsDeviceControl {

    private static final HsDeviceControl ourInstance = new HsDeviceControl();

    public static HsDeviceControl getInstance() {
        return ourInstance;
    }

    private HsDeviceControl() {
    }

    /**
     * 获取设备属性
     * @param device 设备实体类
     * @param callback 回调
     */
    public void getDeviceAttr(IDevice device, LSCallback<String> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("hs_device_params", device);
        // The whole device object goes under "hs_device_params"; iot devices use command 10027,
        // others 10028.
        if (device.isIotDevice()) {
            HsDeviceCenter.fastRequest(10027, params, callback);
        } else {
            HsDeviceCenter.fastRequest(10028, params, callback);
        }
    }

    /**
     * 获取设备属性
     * @param device 设备实体类
     * @param callback 回调
     */
    public void getDeviceAttr(IDevice device, String ip, int port, LSCallback<String> callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("hs_device_params", device);
        // ip and port are added only for non-iot devices; for an iot device they are ignored.
        if (device.isIotDevice()) {
            HsDeviceCenter.fastRequest(10027, params, callback);
        } else {
            params.put("ip", ip);
            params.put("port", port);
            HsDeviceCenter.fastRequest(10028, params, callback);
        }
    }

    /**
     * 设置设备属性
     * @param device 设备实体类
     * @param args 需要设置的参数json
     * @param callback 操作回调
     */
    public void setDeviceAttr(IDevice device, String args, LSCallback<String> callback) {
        Map<String,String> params = new HashMap<>();
        // Both branches send the JSON text under "jsonParams"; only the iot branch adds the iotId,
        // and it uses command 10029 instead of 10026.
        if (device.isIotDevice()) {
            params.put("jsonParams", args);
            params.put("iotId", device.getIotId());
            HsDeviceCenter.fastRequest(10029, params, callback);
        } else {
            params.put("jsonParams", args);
            HsDeviceCenter.fastRequest(10026, params, callback);
        }
    }
}

/*
 * Sends device requests through HsSDKControl on posted tasks and reports back through LSCallback.
 * Device listing merges two lists fetched one after the other, and fails only when both fetches
 * fail. Naming, unbinding and binding choose a command and parameter keys from the device's iot
 * and share flags. Binding and verify-code checks first ask command 10018 what kind of device an
 * id is. They then call a second request for that kind, and when that first answer is missing or
 * fails they pick one by the id's leading digits.
 */
package com.fenlenia.lsplat;

import android.net.Uri;
import android.text.TextUtils;

import com.fenlenia.lsplat.lsdk.IDevice;
import com.fenlenia.lsplat.lsdk.core.interf.LSCallback;
import com.fenlenia.lsplat.lsdk.core.mode.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HS 设备相关接口列表
 */
public class HsDeviceCenter {
    /**
     * Created eagerly and shared; the class keeps no other state.
     */
    private static final HsDeviceCenter ourInstance = new HsDeviceCenter();

    public static HsDeviceCenter getInstance() {
        return ourInstance;
    }

    private HsDeviceCenter() {
    }

    /**
     * 获取设备列表
     *
     * @param callback
     */
    public void getDeviceList(LSCallback<List<? extends IDevice>> callback) {
        // Both fetches run one after the other on the same posted task, and the callback is called
        // once from that task.
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                List<IDevice> iotList = new ArrayList<>();
                List<IDevice> hsDevices = new ArrayList<>();
                Result hsResult = HsSDKControl.getInstance().exec(10005, null, 2);
                if (hsResult != null && hsResult.getExecResult() == 0) {
                    if (hsResult.getObj() != null) {
                        try {
                            // The unchecked cast is taken on faith; an exception while copying is
                            // swallowed and leaves the list empty.
                            hsDevices.addAll((List<IDevice>) hsResult.getObj());
                        } catch (Exception e) {
                        }
                    }
                }
                // When module 2 is disabled, result stays null, so a failed first fetch alone is
                // enough to report an error.
                if (HsSDKControl.getInstance().checkModule(2)) {
                    result = HsSDKControl.getInstance().exec(10006, null, 2);
                    if (result != null && result.getExecResult() == 0) {
                        if (result.getObj() != null) {
                            try {
                                iotList.addAll((List<IDevice>) result.getObj());
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // An error is reported only when neither fetch succeeded; the first fetch's code
                // and message take priority, and when both results are null the code is 10001.
                if ((hsResult == null || hsResult.getExecResult() != 0)
                        && (result == null || result.getExecResult() != 0)) {
                    if (callback != null) {
                        if (hsResult != null) {
                            if (hsResult.getObj() != null && hsResult.getObj() instanceof String) {
                                String msg = (String) hsResult.getObj();
                                callback.onError(hsResult.getExecResult(), msg);
                            } else {
                                callback.onError(hsResult.getExecResult(), "");
                            }
                            return;
                        } else if (result != null) {
                            if (result.getObj() != null && result.getObj() instanceof String) {
                                String msg = (String) result.getObj();
                                callback.onError(result.getExecResult(), msg);
                            } else {
                                callback.onError(result.getExecResult(), "");
                            }
                            return;
                        } else {
                            callback.onError(10001, "");
                            return;
                        }
                    }
                }

                if (callback != null) {
                    // First-fetch devices come before second-fetch devices; if only one fetch
                    // worked the list holds just its devices and success is still reported.
                    List<IDevice> list = new ArrayList<>();
                    list.addAll(hsDevices);
                    list.addAll(iotList);
                    callback.onSuccess(list);
                }
            }
        }, 1);
    }

    /**
     * Public and static so HsDeviceControl can reuse it; a null result becomes 10001, and
     * otherwise the result object's toString, or "" when null, goes to onSuccess for code 0 or to
     * onError with the code.
     */
    public static void fastRequest(final int cmd, final Map<String, ?> params, final LSCallback<String> callback) {
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Result result = HsSDKControl.getInstance().exec(cmd, params, 2);
                if (result == null) {
                    if (callback != null) {
                        callback.onError(10001, "");
                    }
                } else {
                    String msg = result.getObj() == null ? "" : result.getObj().toString();
                    if (result.getExecResult() != 0) {
                        if (callback != null) {
                            callback.onError(result.getExecResult(), msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(msg);
                        }
                    }
                }
            }
        }, 1);
    }

    /**
     * 设置设备名称
     *
     * @param device
     * @param name
     * @param callback
     */
    public void setDeviceName(IDevice device, final String name, LSCallback<String> callback) {
        // A null device or an empty name fails at once with 10004 on the calling thread.
        if (device == null || TextUtils.isEmpty(name)) {
            if (callback != null) {
                callback.onError(10004, "");
            }
            return;
        }
        // Values are Objects because the non-iot branch passes the device object itself.
        Map<String, Object> params = new HashMap<>();
        if (device.isIotDevice()) {
            params.put("nickName", name);
            params.put("iotId", device.getIotId());
            fastRequest(10015, params, callback);
        } else {
            // {"device": 设备实体类, "deviceName": "xxxx"}
            params.put("device", device);
            params.put("deviceName", name);
            fastRequest(10016, params, callback);
        }
    }

    /**
     * 解绑设备
     *
     * @param device 设备实体类
     */
    public void breakDevice(IDevice device, LSCallback<String> callback) {
        if (device == null) {
            if (callback != null) {
                callback.onError(10004, "");
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // For iot devices a shared device is identified by its iotId and a non-shared one by its
        // device id, both under command 10014.
        if (device.isIotDevice()) {
            if (device.isShareDevice()) {
                params.put("iotId", device.getIotId());
            } else {
                params.put("device_id", device.getDeviceId());
            }
            fastRequest(10014, params, callback);
        } else {
            params.put("device_id", device.getDeviceId());
            fastRequest(10013, params, callback);
        }
    }

    /**
     * 发送web请求
     *
     * @param method     请求地址
     * @param argsString 版本号
     * @param map        请求参数
     * @param callback   回调
     */
    public void webRequest(String method, String argsString, Map<String, Object> map, LSCallback<String> callback) {
        if (TextUtils.isEmpty(method)) {
            if (callback != null) {
                callback.onError(10004, "");
            }
            return;
        }
        boolean useVersion = false;
        if (!method.startsWith("http") || method.startsWith("https://www.iot-web.example/")) {
            useVersion = true;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // The caller's map, when given, is changed in place and gets these extra keys.
        map.put("hs_web_url", method);
        if (useVersion) {
            map.put("hs_web_version", argsString);
            fastRequest(10025, map, callback);
        } else {
            fastRequest(10024, map, callback);
        }
    }

    /**
     * 检查设备验证码
     *
     * @param deviceId
     * @param callback
     */
    public void checkDeviceVerifyCode(final String deviceId, final LSCallback<Boolean> callback) {
        // First asks command 10018 for the device's data, then either answers false or asks
        // checkBVCode.
        Map<String, String> params = new HashMap<>(Collections.singletonMap("device_id", deviceId));
        fastRequest(10018, params, new LSCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    if (callback != null) {
                        callback.onError(10012, "");
                    }
                } else {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(s);
                        // A reply without a "data" object falls through to error 10012 carrying
                        // the raw reply text.
                        json = json.optJSONObject("data");
                        if (json != null) {
                            if (json.optBoolean("is_bv_device")) {
                                checkBVCode(deviceId, callback);
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(false);
                                }
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        // A parse failure replaces the message with the exception's text before
                        // the shared 10012 error below.
                        s = e.getLocalizedMessage();
                    }
                    if (callback != null) {
                        callback.onError(10012, s);
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                // When the lookup fails the id prefix decides: ids starting with "6" or "12", such
                // as "6001" or "12009", answer false, and any other id, such as "1300", goes on to
                // checkBVCode.
                if (deviceId.startsWith("6") || deviceId.startsWith("12")) {
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                } else {
                    checkBVCode(deviceId, callback);
                }
            }
        });
    }

    private void checkBVCode(final String deviceId, final LSCallback<Boolean> callback) {
        Map<String, String> codeMap = new HashMap<>(Collections.singletonMap("device_id", deviceId));
        fastRequest(10017, codeMap, new LSCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    if (callback != null) {
                        callback.onError(10012, "data is empty");
                    }
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(s);
                        // A missing or non-boolean "data" field reads as false, so the callback
                        // gets false rather than an error.
                        boolean tmp = obj.optBoolean("data");
                        if (callback != null) callback.onSuccess(tmp);
                        return;
                    } catch (JSONException e) {
                    }
                    if (callback != null) {
                        callback.onError(10012, "");
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                if (callback != null) {
                    callback.onError(errCode, msg);
                }
            }
        });
    }

    /**
     * 绑定设备
     *
     * @param deviceId
     */
    public void bindDevice(final String deviceId, final String deviceUser, final String devicePassword, final String deviceVerifyCode, final LSCallback<String> callback) {
        // Looks up the device kind with command 10018 and binds with the BV or LV command; the
        // callback is handed on and is called once by that bind request.
        Map<String, String> dMap = new HashMap<>(Collections.singletonMap("device_id", deviceId));
        fastRequest(10018, dMap, new LSCallback<String>() {
            @Override
            public void onSuccess(String s) {
                boolean tmp = false;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        obj = obj.optJSONObject("data");
                        if (obj != null) {
                            // Set once a "data" object exists, so the fallback below runs only for
                            // an empty reply, a reply without "data" or a parse failure.
                            tmp = true;
                            if (obj.optBoolean("is_bv_device")) {
                                bindBVDevice(deviceId, deviceUser, devicePassword, deviceVerifyCode, callback);
                            } else {
                                bindLVDevice(deviceId, deviceUser, devicePassword, callback);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

                if (!tmp) {
                    // Fallback by id prefix, the same rule as the failure branch below: "6" or
                    // "12" binds as LV, anything else as BV with the verify code.
                    if (deviceId.startsWith("6") || deviceId.startsWith("12")) {
                        bindLVDevice(deviceId, deviceUser, devicePassword, callback);
                    } else {
                        bindBVDevice(deviceId, deviceUser, devicePassword, deviceVerifyCode, callback);
                    }
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                if (deviceId.startsWith("6") || deviceId.startsWith("12")) {
                    bindLVDevice(deviceId, deviceUser, devicePassword, callback);
                } else {
                    bindBVDevice(deviceId, deviceUser, devicePassword, deviceVerifyCode, callback);
                }
            }
        });
    }

    private void bindBVDevice(String deviceId, String deviceUser, String devicePassword, String deviceVerifyCode, LSCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("local_user", deviceUser);
        params.put("local_pwd", devicePassword);
        params.put("verify", deviceVerifyCode);
        fastRequest(10019, params, callback);
    }

    private void bindLVDevice(String deviceId, String deviceUser, String devicePassword, LSCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("device_user", deviceUser);
        params.put("device_pwd", devicePassword);
        // Sent as a fixed string with every LV bind.
        params.put("cate_id", "1");
        fastRequest(10020, params, callback);
    }

    /**
     * 绑定局域网设备
     *
     * @param QR
     * @param type
     */
    public void bindDeviceLocal(String QR, String type, LSCallback<String> callback) {
        // The QR text is parsed as a URI and its "pk" and "dn" query parameters are sent; either
        // may be null if absent from the text.
        Uri uri = Uri.parse(QR);
        String productKey = uri.getQueryParameter("pk");
        String deviceName = uri.getQueryParameter("dn");
        Map<String, String> params = new HashMap<>();
        params.put("productKey", productKey);
        params.put("deviceName", deviceName);
        // The comparison is written so a null type does not throw and falls to command 10021.
        if ("IPC".equals(type)) {
            fastRequest(10022, params, callback);
        } else {
            fastRequest(10021, params, callback);
        }
    }
}

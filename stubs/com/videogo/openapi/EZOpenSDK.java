// Stand-in for the EZVIZ Open SDK entry point (outside SDK, no registry serves it): holds the app key, token and the account's devices in memory.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean logEnabled;
    private static boolean p2pEnabled = true;

    final Map<String, EZDeviceInfo> devices = new LinkedHashMap<>();
    final Map<String, String> verifyCodes = new LinkedHashMap<>();
    private final EZAccessToken accessToken = new EZAccessToken();
    private String appKey = "";
    private Application application;

    public static void showSDKLog(boolean show) {
        logEnabled = show;
    }

    public static void enableP2P(boolean enable) {
        p2pEnabled = enable;
    }

    public static synchronized boolean initLib(Application application, String appKey) {
        if (instance == null) instance = new EZOpenSDK();
        instance.application = application;
        instance.appKey = appKey == null ? "" : appKey;
        return true;
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) instance = new EZOpenSDK();
        return instance;
    }

    /** Stand-in only: puts a device (and its verification code) on the signed-in account, as the device's owner would. */
    public synchronized void addDevice(EZDeviceInfo device, String verifyCode) {
        devices.put(device.getDeviceSerial(), device);
        if (verifyCode != null) verifyCodes.put(device.getDeviceSerial(), verifyCode);
    }

    /** The verification code of a device on the account (null when the device is unknown or has none). */
    public synchronized String getVerifyCode(String serial) throws BaseException {
        device(serial);
        return verifyCodes.get(serial);
    }

    public void setAccessToken(String token) {
        accessToken.setAccessToken(token);
    }

    public EZAccessToken getEzAccessToken() {
        return accessToken;
    }

    void checkSession() throws BaseException {
        if (appKey.isEmpty()) throw new BaseException("SDK not initialised", 10002);
        if (accessToken.getAccessToken().isEmpty()) throw new BaseException("access token missing", 400902);
    }

    synchronized EZDeviceInfo device(String serial) throws BaseException {
        checkSession();
        EZDeviceInfo info = devices.get(serial);
        if (info == null) throw new BaseException("device not on this account", 120002);
        return info;
    }

    public synchronized List<EZDeviceInfo> getDeviceList(int pageStart, int pageSize) throws BaseException {
        checkSession();
        List<EZDeviceInfo> all = new ArrayList<>(devices.values());
        int from = Math.min(pageStart * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    public boolean setDeviceName(String serial, String name) throws BaseException {
        device(serial).setDeviceName(name);
        return true;
    }

    public boolean controlPTZ(String serial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZDeviceInfo info = device(serial);
        if (cameraNo < 1 || cameraNo > Math.max(1, info.getCameraNum())) throw new BaseException("no such camera", 120002);
        if (info.getStatus() != 1) throw new BaseException("device offline", 2003);
        return true;
    }
}

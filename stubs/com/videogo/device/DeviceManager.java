// Stand-in for the EZVIZ Open SDK's DeviceManager (outside SDK): extended device info from the platform, whose encryptPwd is the MD5 hex of the MD5 hex of the device's verification code.
package com.videogo.device;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();

    public static DeviceManager getInstance() {
        return instance;
    }

    public DeviceInfoEx getDeviceInfoExById(String serial) throws BaseException {
        DeviceInfoEx info = new DeviceInfoEx();
        String pwd = EZOpenSDK.getInstance().deviceRecord(serial).optString("encryptPwd", "");
        info.encryptPwd = pwd.isEmpty() ? null : pwd;
        return info;
    }

    public static class DeviceInfoEx {
        private String encryptPwd;

        public String getEncryptPwd() {
            return encryptPwd;
        }
    }
}

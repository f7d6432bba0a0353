// Stand-in for the EZVIZ Open SDK's DeviceManager (outside SDK): extended device info, whose encryptPwd is the MD5 hex of the MD5 hex of the verification code.
package com.videogo.device;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();

    public static DeviceManager getInstance() {
        return instance;
    }

    public DeviceInfoEx getDeviceInfoExById(String serial) throws BaseException {
        String code = EZOpenSDK.getInstance().getVerifyCode(serial);
        DeviceInfoEx info = new DeviceInfoEx();
        info.encryptPwd = code == null ? null : md5Hex(md5Hex(code));
        return info;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class DeviceInfoEx {
        private String encryptPwd;

        public String getEncryptPwd() {
            return encryptPwd;
        }
    }
}

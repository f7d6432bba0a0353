/*
 * Keeps one shared account object that runs login, registration, password and verification-code
 * requests through HsSDKControl and tracks the login state as a set of bit flags in currentStatus.
 * A login first runs the web request, records WEB_LOGIN_OK and caches the user id, then, when
 * module 2 is enabled, runs a second login with the returned code and country and reports an error
 * if AL_LOGIN_OK has not been set. updateStatus, the country methods and exited all edit the same
 * flag field, and isLogin, isWebLogin, isAliLogin and isNeedToChooseCountry read it. Most requests
 * are posted to HsSDKControl and answer through an LSCallback; some instead park the callback for
 * other code to collect.
 */
package com.fenlenia.lsplat;

import android.text.TextUtils;

import com.fenlenia.lsplat.lsdk.core.interf.LSCallback;
import com.fenlenia.lsplat.lsdk.core.mode.Result;
import com.fenlenia.lsplat.lsdk.core.sapi.sharedPreferences.StringCache;
import com.fenlenia.lsplat.lsdk.data.BtvUserInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HS SDK账户类
 */
public class HSAccount {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same flags and callbacks.
     */
    private static final HSAccount ourInstance = new HSAccount();
    /**
     * Guards the read-modify-write of currentStatus in updateStatus, countryStatus and
     * countryStatusOnly.
     */
    private static final Object lock = new Object();

    /**
     * Held as soft references, so a parked callback can be reclaimed when the caller keeps no
     * strong reference to it; the getters then return null.
     */
    private SoftReference<LSCallback<String>> loginCallback;
    private SoftReference<LSCallback<String>> registerCallback;
    /**
     * Bit set built from the constants below; several bits can be on at once, for example 0x11
     * means web login and SDK login both succeeded.
     */
    private int currentStatus = 0;

    // web账号登录
    public final static int WEB_LOGIN_OK = 0x01;
    /**
     * Each OK/ERR pair uses two separate bits, and updateStatus clears the opposite bit of a pair,
     * so both bits of a pair are not left on by that method.
     */
    public final static int WEB_LOGIN_ERR = 0x02;

    // 阿里账号登录
    public final static int AL_LOGIN_OK = 0x04;
    public final static int AL_LOGIN_ERR = 0x08;

    // HS SDK 登录
    public final static int SDK_LOGIN_OK = 0x10;
    public final static int SDK_LOGIN_ERR = 0x20;

    // 设置国家
    public final static int SETTING_COUNTRY = 0x40;

    /**
     * StringCache keys: the first holds the id of the current login, the second holds a copy saved
     * by saveUserId for checkSameUser.
     */
    private static final String USER_ID_KEY = "login_user_id";
    private static final String LAST_USER_ID_KEY = "last_user_id";

    /**
     * Default actions; the setters below keep these defaults when handed a null or empty string.
     */
    private String countryRegisterActivityAction = "com.hs.iot.register.ChooseCountryActivity";
    private String countryLoginActivityAction = "com.hs.iot.login.ChooseCountryActivity";

    private List<LoginStatusChangeListener> loginStatusChangeListeners = new ArrayList<>();

    private String aliCode;

    private String aliCountry;

    private HSAccount() {}

    public static HSAccount getInstance() {
        return ourInstance;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setAliCountry(String aliCountry) {
        this.aliCountry = aliCountry;
    }

    public void setAliCode(String aliCode) {
        this.aliCode = aliCode;
    }

    /**
     * Finds the opposite bit of the incoming flag, clears it under the lock and ORs in the new
     * flag. Example: with currentStatus 0x41 (web OK plus country set), WEB_LOGIN_ERR gives tmp
     * 0x01, which clears 0x01 and also SETTING_COUNTRY to leave 0, and the result is 0x02. A flag
     * outside the six pairs, such as SETTING_COUNTRY, clears nothing and is only ORed in.
     */
    public void updateStatus (int status){
        // 与新状态相反的状态，需要先清除
        int tmp = 0;
        switch (status) {
            case WEB_LOGIN_OK:
                tmp = WEB_LOGIN_ERR;
                break;
            case WEB_LOGIN_ERR:
                tmp = WEB_LOGIN_OK;
                break;
            case AL_LOGIN_OK:
                tmp = AL_LOGIN_ERR;
                break;
            case AL_LOGIN_ERR:
                tmp = AL_LOGIN_OK;
                break;
            case SDK_LOGIN_OK:
                tmp = SDK_LOGIN_ERR;
                break;
            case SDK_LOGIN_ERR:
                tmp = SDK_LOGIN_OK;
                break;
            default:
                break;
        }
        synchronized (lock) {
            // Only a losing web login clears SETTING_COUNTRY, so after a failed web login the
            // country must be set again.
            if (tmp > 0 && (currentStatus & tmp) != 0) {
                currentStatus &=  ~tmp;
                if (tmp == WEB_LOGIN_OK) {
                    currentStatus &= ~SETTING_COUNTRY;
                }
            }
            currentStatus |= status;
            notifyStatus();
        }
    }

    private void notifyStatus() {
    }

    /**
     * 阿里账号是否已登录
     * @return
     */
    public boolean isAliLogin() {
        return (currentStatus & AL_LOGIN_OK) != 0;
    }

    public boolean isWebLogin() {
        return (currentStatus & WEB_LOGIN_OK) != 0;
    }

    /**
     * True only when the web login bit is on and the country bit is off, for example 0x01 gives
     * true and 0x41 gives false.
     */
    public boolean isNeedToChooseCountry() {
        return (currentStatus & WEB_LOGIN_OK) != 0 && (currentStatus & SETTING_COUNTRY) == 0;
    }

    public String getUserId() {
        // Returns the empty string when no id has been cached or after logout has blanked it.
        return StringCache.getInstance().queryCache(USER_ID_KEY, "");
    }

    /**
     * 当前用户是否已经登录
     * @return
     */
    public boolean isLogin() {
        boolean ret = isWebLogin();
        // When module 2 is enabled both the web and the second login bits are needed; otherwise
        // the web bit alone decides.
        if (HsSDKControl.getInstance().checkModule(2)) {
            ret &= isAliLogin();
        }
        return ret;
    }

    public void clearLoginCallback() {
        this.loginCallback = null;
    }

    public void clearRegisterCallback() {
        this.registerCallback = null;
    }

    public LSCallback<String> getLoginCallback() {
        // May still return null when the soft reference has been cleared, so callers must check
        // the value.
        if (loginCallback != null) {
            return loginCallback.get();
        }
        return null;
    }

    public LSCallback<String> getCallback() {
        if (registerCallback != null) {
            return registerCallback.get();
        }
        return null;
    }

    public String getCountryRegisterActivityAction() {
        return countryRegisterActivityAction;
    }

    public void setCountryRegisterActivityAction(String countryRegisterActivityAction) {
        // A null or empty action is ignored, so the default stays in place.
        if (TextUtils.isEmpty(countryRegisterActivityAction)) return;
        this.countryRegisterActivityAction = countryRegisterActivityAction;
    }

    public String getCountryLoginActivityAction() {
        return countryLoginActivityAction;
    }

    public void setCountryLoginActivityAction(String countryLoginActivityAction) {
        if (TextUtils.isEmpty(countryLoginActivityAction)) return;
        this.countryLoginActivityAction = countryLoginActivityAction;
    }

    public interface LoginStatusChangeListener{
        public void loginStatus(int status);
    }

    public String getAliCode() {
        return aliCode;
    }

    public String getAliCountry() {
        return aliCountry;
    }

    /**
     * Empty account or password fails at once with code 10004 on the calling thread; all other
     * outcomes arrive on the callback from the posted task.
     */
    public void login(final String account, final String password, final LSCallback<String> callback) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
            if (null != callback){
                callback.onError(10004,"Params is empty");
            }
            return;
        }
        HsSDKControl.getInstance().exec(10004,null,1);
        HsSDKControl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean tmp = true;
                Result result = loginWeb(account, password);
                if (result == null) {
                    if (callback != null) {
                        callback.onError(10012, "");
                    }
                } else if (result.getExecResult() == 0) {
                    // With module 2 enabled, a result object that is not a BtvUserInfo leaves tmp
                    // true, so the call ends in error 10017 even though the web login worked.
                    if (HsSDKControl.getInstance().checkModule(2)) {
                        if (result.getObj() != null && result.getObj() instanceof BtvUserInfo) {
                            BtvUserInfo userInfo = (BtvUserInfo) result.getObj();
                            // Runs the second login synchronously on the same worker task, so
                            // isAliLogin below sees any state change it makes.
                            loginIot(userInfo.getAli_code(), userInfo.getAli_country());
                            if (TextUtils.isEmpty(userInfo.getAli_country())) {
                                // With no country the callback is parked instead of being called,
                                // and getLoginCallback must be used later to finish the login.
                                loginCallback = new SoftReference<LSCallback<String>>(callback);
                                return;
                            }
                            // Success requires AL_LOGIN_OK to be on after the second login; if it
                            // is off the caller gets 10017.
                            tmp = !isAliLogin();
                        }
                    } else {
                        tmp = false;
                    }
                    if (callback != null) {
                        if (tmp) {
                            callback.onError(10017, "");
                    } else {
                            callback.onSuccess("");
                    }
                } } else {
                    if (callback != null) {
                        // The failure code is passed through unchanged, and the message is used
                        // only when the result carries a String.
                        if (result.getObj() != null && result.getObj() instanceof String) {
                            String msg = (String) result.getObj();
                            callback.onError(result.getExecResult(), msg);
                        } else {
                            callback.onError(result.getExecResult(), "");
                        }
                    }
                }
            }
        }, 1);
    }

    /**
     * Sends command 10001 and on success sets WEB_LOGIN_OK, swaps the raw JSON result for a parsed
     * BtvUserInfo and caches its user id.
     */
    private Result loginWeb(final String account, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        Result result = HsSDKControl.getInstance().exec(10001, params, 2);
        if (result == null) {
            // A null reply is turned into a result with code 10012, so login sees a failure code
            // rather than null.
            result = Result.getFastResult(10012, 0);
        } else if (result.getExecResult() == 0) {
            updateStatus(WEB_LOGIN_OK);
            // On success the result object is read as a JSONObject, and the user info comes from
            // its "data" field; if parsing yields null the raw JSON stays in the result.
            BtvUserInfo info = BtvUserInfo.parse(((JSONObject) result.getObj()).optJSONObject("data"));
            if (info != null) {
                result.setObj(info);
                StringCache.getInstance().addCache(USER_ID_KEY, info.getUserId());
            }
        }
        return result;
    }

    /**
     * The reply of command 10002 is not read here; its effect is seen only through the status
     * flags.
     */
    private void loginIot(String authCode, String country) {
        Map<String, String> params = new HashMap<>();
        params.put("authCode", authCode);
        params.put("country", country);
        HsSDKControl.getInstance().exec(10002, params, 2);
    }

    /**
     * 刷新状态
     */
    public void queryStatus() {
        notifyStatus();
    }

    public void saveUserId() {
        // Copies the current id, even an empty one, into the last-user key.
        String userId = StringCache.getInstance().queryCache(USER_ID_KEY, "");
        StringCache.getInstance().addCache(LAST_USER_ID_KEY, userId);
    }

    public boolean checkSameUser() {
        String userId = StringCache.getInstance().queryCache(USER_ID_KEY, "");
        String lastId = StringCache.getInstance().queryCache(LAST_USER_ID_KEY, "");
        // An empty current or last id counts as a different user, so two empty ids give false.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(lastId)) {
            return false;
        }
        return userId.equals(lastId);
    }

    /**
     * Blanks the cached user id before resetting the flags and sending command 10032.
     */
    public void logout() {
        StringCache.getInstance().addCache(USER_ID_KEY, "");
        exited();
        HsSDKControl.getInstance().exec(10032, null, 1);
    }

    /**
     * Keeps only the SDK login bit if it was set and drops every other flag. Example: 0x51 becomes
     * 0x10 and 0x45 becomes 0.
     */
    public void exited() {
        if ((currentStatus & SDK_LOGIN_OK) != 0) {
            currentStatus = SDK_LOGIN_OK;
        } else {
            currentStatus = 0;
        }
    }

    /**
     * 注册用户
     *
     * @param email
     * @param password
     * @param captcha
     * @param callback
     */
    public void register(final String email, final String password, final String captcha, LSCallback<String> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", captcha);
        // With module 2 enabled the callback is parked and the posted command's result is ignored,
        // so the callback is called only by code that collects it through getCallback.
        if (HsSDKControl.getInstance().checkModule(2)) {
            registerCallback = new SoftReference<LSCallback<String>>(callback);
            HsSDKControl.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    HsSDKControl.getInstance().exec(10010, params, 2);
                }
            }, 1);
        } else {
            fastRequest(10009, params, callback);
        }
    }

    /**
     * 注册用户
     *
     * @param email
     * @param password
     * @param captcha
     * @param callback
     */
    public void register(final String email, final String password, final String captcha, String countryCode, LSCallback<String> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", captcha);
        params.put("country", countryCode);
        // A given country code always takes the direct request path; the parked-callback path is
        // used only when the code is empty and module 2 is enabled.
        if (TextUtils.isEmpty(countryCode) && HsSDKControl.getInstance().checkModule(2)) {
            registerCallback = new SoftReference<LSCallback<String>>(callback);
            HsSDKControl.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    HsSDKControl.getInstance().exec(10010, params, 2);
                }
            }, 1);
        } else {
            fastRequest(10009, params, callback);
        }
    }

    /**
     * A non-empty country sets the country bit and sends command 10003; an empty or null country
     * only clears the bit.
     */
    public void countryStatus(String country) {
        if (!TextUtils.isEmpty(country)) {
            synchronized (lock) {
                currentStatus |= SETTING_COUNTRY;
            }
            Map<String, String> params = new HashMap<>(Collections.singletonMap("country", country));
            HsSDKControl.getInstance().exec(10003, params, 2);
        } else {
            synchronized (lock) {
                currentStatus &= ~SETTING_COUNTRY;
            }
        }
    }

    /**
     * Same flag change as countryStatus, but sends no request.
     */
    public void countryStatusOnly(String country) {
        if (!TextUtils.isEmpty(country)) {
            synchronized (lock) {
                currentStatus |= SETTING_COUNTRY;
            }
        } else {
            synchronized (lock) {
                currentStatus &= ~SETTING_COUNTRY;
            }
        }
    }

    /**
     * Runs the command on a posted task; a null result becomes error 10001, and otherwise the
     * result object's toString, or "" when it is null, is passed to onSuccess for code 0 or to
     * onError with the code.
     */
    private void fastRequest(final int cmd, final Map<String, ?> params, final LSCallback<String> callback) {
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
                    if (result.getExecResult() == 0) {
                        if (callback != null) {
                            callback.onSuccess(msg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(result.getExecResult(), msg);
                        }
                    }
                }
            }
        }, 1);
    }

    /**
     * 发送注册邮箱验证码接口
     *
     * @param email
     * @param callback
     */
    public void sendRegisterEmailCode(String email, LSCallback<String> callback) {
        Map<String, String> params = new HashMap<>(Collections.singletonMap("user_name", email));
        fastRequest(10007, params, callback);
    }

    /**
     * 发送找回密码邮箱验证码接口
     *
     * @param email
     * @param callback
     */
    public void sendRetrievePasswordEmailCode(String email, LSCallback<String> callback) {
        Map<String, String> params = new HashMap<>(Collections.singletonMap("username", email));
        fastRequest(10008, params, callback);
    }

    /**
     * 重置登录密码 - 忘记登录密码
     *
     * @param email
     * @param password
     * @param captcha
     * @param callback
     */
    public void resetPasswordIfForgetPassword(String email, String password, String captcha, LSCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", captcha);
        fastRequest(10011, params, callback);
    }

    /**
     * 重置登录密码 - 修改登录密码
     *
     * @param pwd
     * @param newPwd
     * @param callback
     */
    public void changedPassword(String pwd, String newPwd, LSCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("old_pwd", pwd);
        params.put("new_pwd", newPwd);
        fastRequest(10012, params, callback);
    }
}

/*
 * Manages the single login session to the cloud platform through native calls, and routes native
 * replies to per-device request queues. checkLoginPlatform runs each login attempt on a
 * single-thread executor, calls JniAppInit, then blocks in loginWait until the main-looper handler
 * sees a successful "login" reply. That reply sets isLogin, wakes the waiter and caches the
 * address and port for the next start. Every native message reaching onHandleMsg is copied onto
 * the main looper, forwarded to the device queues and checked for login progress. The device
 * request methods wrap a JNI call in an OldWaitRunnable whose callbacks choose which replies to
 * accept and whether a second step runs.
 */
package com.fenlenia.lsplat.btv.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenlenia.lsplat.HsSDKControl;
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.fenlenia.lsplat.lsdk.core.sapi.sharedPreferences.StringCache;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PlatformManager implements NativeHandler.NativeMsgListener {

    //登录超时值
    private static final int LOCK_TIME_OUT = 20 * 1000;
    /**
     * The constructor treats any value stored under this key other than SSL_ENABLE, or no value at
     * all, as SSL disabled.
     */
    private static final String SSL_KEY = "ssl_login_key";
    private static final String SSL_ENABLE = "enable_ssl";
    private static final String SSL_UNABLE = "ssl_unable";
    //云平台连接地址、端口记录
    private static final String LAST_LOGIN_IP_KEY = "plat_last_login_ip_key";
    /**
     * Ports are cached as strings. On a successful login, the port in use is written under the key
     * for its mode and "0" under the other, and checkLoginPlatform later reads this to pick the
     * mode.
     */
    private static final String LAST_LOGIN_PORT_KEY = "plat_last_login_port_key";
    private static final String LAST_LOGIN_NO_SSL_PORT_KEY = "plat_last_login_nossl_port_key";

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static PlatformManager instance;
    /**
     * Monitor shared only by loginWait, which waits on it, and expanLock, which the handler calls
     * after a successful login.
     */
    private Object lock = new Object();
    /**
     * Progress value from the last "login" reply. Only 100 together with response code 0 counts as
     * logged in.
     */
    private int percent = 0;
    /**
     * Starts from the cached flag. It is changed by setSslEnable, and overridden in
     * checkLoginPlatform when exactly one port is nonzero.
     */
    private boolean nowSslEnable = false;

    /**
     * Returns true only when the flag actually changes. In that case it tears down the native
     * session, re-initialises the JNI class and asks HsSDKControl to run LOGIN_CLOUD_PLATFORM with
     * argument 1. The new flag is persisted later, by saveSslStatus inside checkLoginPlatform.
     * Passing the current value does nothing and returns false.
     */
    public boolean setSslEnable(boolean enable, String token) {
        boolean isReLogin = false;
        isReLogin = nowSslEnable!= enable;
        nowSslEnable = enable;
        // Exiting first clears isLogin and isExecLogin, so the login requested next is not
        // answered by checkLoginPlatform as already done.
        if (isReLogin) {
            //退出云平台
            exitPlatform();
            //初始化云平台
            NativeMediaPlayer.JniInitClassToJni();
            //需要重连
            HsSDKControl.getInstance().exec(LOGIN_CLOUD_PLATFORM, null, 1);
        }
        return isReLogin;
    }

    /**
     * A single thread, so login attempts run one after another. A queued duplicate attempt finds
     * isExecLogin or isLogin set and returns without calling native code.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Set only by the main-looper handler after a successful login reply. It is read by loginWait
     * on the executor thread and by callers.
     */
    private boolean isLogin = false;
    /**
     * Written on the executor thread and read on the callers' threads. Once set, it is cleared by
     * exitPlatform or by a failed attempt.
     */
    private volatile boolean isExecLogin = false;

    /**
     * Address and port handed to JniAppInit on the latest attempt. The handler copies them into
     * the cache once that login succeeds; loginPort is -1 until the first attempt.
     */
    private String loginIP = "";
    private int loginPort = -1;

    /**
     * Receives every message whose what is 7827 from the handler, and holds device requests keyed
     * by device id plus channel.
     */
    private PlayerThreadSingPool playerThreadSingPool = new PlayerThreadSingPool();

    /**
     * Registering the listener here means native messages reach onHandleMsg from the moment the
     * singleton exists.
     */
    private PlatformManager() {
        nowSslEnable = isSupportSSLDef();
        NativeHandler.getInstance().addHandleMsgListener(this);
    }

    private static final int LOGIN_CLOUD_PLATFORM = 0x2714;

    /**
     * Synchronizing on the class means concurrent first calls still create only one instance.
     */
    public static PlatformManager getInstance() {
        synchronized (PlatformManager.class) {
            if (instance == null) {
                instance = new PlatformManager();
            }
            return instance;
        }
    }

    private boolean isSupportSSLDef() {
        return SSL_ENABLE.equals(StringCache.getInstance().queryCache(SSL_KEY, SSL_UNABLE));
    }

    private static String getHostIP() {
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    if (!"127.0.0.1".equals(ia.getHostAddress())) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    /**
     * If a login has succeeded or one is running, loginSuccess is called at once on the caller's
     * thread. Otherwise the attempt runs on the executor and its result is posted to the main
     * looper. An empty ip means the cached address and ports are used; with a non-empty ip, port
     * and sslport are taken as given.
     */
    public void checkLoginPlatform(String ip, int port, int sslport, final LoginPlatformListener listener) {
        if (isLogin || isExecLogin) {
            if (listener != null) {
                listener.loginSuccess();
            }
        } else {
            final String address = ip;
            final int rport = port;
            final int sport = sslport;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because an earlier task on this executor may already have logged
                    // in. A set isExecLogin means an attempt still counts as active, so this task
                    // returns without calling either listener method.
                    if (isLogin) {
                        if (listener != null) {
                            listener.loginSuccess();
                        }
                        return;
                    }
                    if (isExecLogin) {
                        return;
                    }
                    isExecLogin = true;
                    String tip = address;
                    int tport = rport;
                    int tsport = sport;
                    if (TextUtils.isEmpty(tip)) {
                        tip = StringCache.getInstance().queryCache(LAST_LOGIN_IP_KEY, "");
                        // A cached port that cannot be read as an integer counts as 0.
                        try {
                            tsport = Integer.valueOf(StringCache.getInstance().queryCache(LAST_LOGIN_PORT_KEY, "0"));

                        } catch (Exception e) {
                            tsport = 0;
                            e.printStackTrace();
                        }
                        try {
                            tport = Integer.valueOf(StringCache.getInstance().queryCache(LAST_LOGIN_NO_SSL_PORT_KEY, "0"));
                        } catch (Exception e) {
                            tport = 0;
                            e.printStackTrace();
                        }
                        // The built-in address and both built-in ports are used only when no
                        // address is cached or both cached ports are 0.
                        if (TextUtils.isEmpty(tip) || (tsport == 0 && tport == 0)) {
                            //默认对外服务器ip
                            tip = "203.0.113.10";
                            tsport = 45008;
                            tport = 35008;
                        }
                    }
                    String token = TextUtils.isEmpty("SDK_V10002") ? "android-" + getLoginPlatformName() : "SDK_V10002";
                    //实际登录默认使用有一个端口
                    if (tsport == 0 && tport != 0) {
                        nowSslEnable = false;
                    } else if (tsport != 0 && tport == 0) {
                        nowSslEnable = true;
                    }
                    int isSupportSSL = nowSslEnable ? 1 : 0;
                    loginIP = tip;
                    loginPort = isSupportSSL == 0 ? tport : tsport;
                    String appVersionName = "";
                    // versionName stays empty if the package lookup throws, and the login still
                    // goes ahead.
                    Context context = HsSDKControl.getInstance().getApplicationContext();
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        appVersionName = packageInfo.versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Starts the native login. Its outcome arrives later as a "login" reply
                    // through onHandleMsg and the handler, not as a return value.
                    NativeMediaPlayer.JniAppInit(tip, loginPort, token, appVersionName, getLoginPlatformName(), isSupportSSL);
                    // The chosen mode is stored before the outcome is known, so the next start
                    // reads it even if this login fails.
                    saveSslStatus(nowSslEnable);
                    // Blocks the executor for up to LOCK_TIME_OUT, so attempts queued behind this
                    // one wait until it ends.
                    if (loginWait()) {
                        if (handler != null && listener != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.loginSuccess();
                                }
                            });
                        }
                    } else {
                        // Clearing the flag on failure lets the next checkLoginPlatform start a
                        // new attempt. On success it stays set until exitPlatform.
                        isExecLogin = false;
                        if (handler != null && listener != null) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.loginError();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void saveSslStatus(boolean nowSslEnable) {
        String enable = nowSslEnable ? SSL_ENABLE : SSL_UNABLE;
        StringCache.getInstance().addCache(SSL_KEY, enable);
    }

    /**
     * Builds the name as the build serial, then "_ip:", then the host address. When no address is
     * found, the text null follows the prefix.
     */
    private String getLoginPlatformName() {
        String serialcode = Build.SERIAL;
        String address = getHostIP();
        return serialcode + "_ip:" + address;
    }

    /**
     * notify suffices because only the executor thread, inside loginWait, ever waits on lock.
     */
    private void expanLock() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Returns true once isLogin is set, and false after LOCK_TIME_OUT in total or on interruption.
     * Each wake without a login recomputes the remaining time; for example, a wake after 5000 ms
     * leaves at most 15000 ms more.
     */
    private boolean loginWait() {
        boolean isHandler = false;
        try {
            long startTime = System.currentTimeMillis();
            long surplus = LOCK_TIME_OUT;
            while (true) {
                synchronized (lock) {
                    // Checked while holding lock, and expanLock also takes lock after isLogin is
                    // set. So a notify cannot fall between this check and the wait.
                    if (!isLogin) {
                        lock.wait(surplus);
                    }
                }
                if (isLogin) {
                    isHandler = true;
                    break;
                }
                long runTime = System.currentTimeMillis() - startTime;
                if (runTime >= LOCK_TIME_OUT) {
                    isHandler = false;
                    break;
                } else {
                    surplus = LOCK_TIME_OUT - runTime;
                    continue;
                }
            }
        } catch (InterruptedException e) {
            isHandler = false;
            e.printStackTrace();
        }
        return isHandler;
    }

    /**
     * Runs on the main looper. Every message with what 7827 is first forwarded to the device
     * queues, then, until logged in, inspected for login progress.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 7827) {
                final JniResponseBean bean = (JniResponseBean) msg.obj;
                if (playerThreadSingPool != null) {
                    playerThreadSingPool.sendMessage(bean);
                }
            }

            // After a successful login, later replies skip the login check but are still forwarded
            // above.
            if (msg.what == 7827 && msg.obj != null && msg.obj instanceof JniResponseBean) {
                if (isLogin) {
                    return;
                }
                JniResponseBean bean = (JniResponseBean) msg.obj;
                if (bean != null) {
                    if ("login".equals(bean.getType())) {
                        percent = bean.getPercent();
                        // Intermediate progress, or a nonzero response code, leaves isLogin false.
                        if (percent == 100 && bean.getResponseCode() == 0) {
                            isLogin = true;
                            // isLogin is set before the wake-up, so the woken loginWait sees it
                            // and stops waiting.
                            expanLock();
                            StringCache.getInstance().addCache(LAST_LOGIN_IP_KEY, loginIP);
                            if (nowSslEnable) {
                                StringCache.getInstance().addCache(LAST_LOGIN_PORT_KEY, "" + loginPort);
                                StringCache.getInstance().addCache(LAST_LOGIN_NO_SSL_PORT_KEY, "0");
                            } else {
                                StringCache.getInstance().addCache(LAST_LOGIN_PORT_KEY, "0");
                                StringCache.getInstance().addCache(LAST_LOGIN_NO_SSL_PORT_KEY, "" + loginPort);
                            }
                        } else {
                            isLogin = false;
                        }
                    }
                }
            }
        }

    };

    public interface LoginPlatformListener {
        void loginSuccess();

        void loginError();
    }

    /**
     * Resets both login flags after the native exit calls, which lets checkLoginPlatform start
     * over. A loginWait already running keeps waiting until a login succeeds or it times out.
     */
    public void exitPlatform() {
        NativeMediaPlayer.JniAppExit();
        NativeMediaPlayer.JniAppClassExist();
        isLogin = false;
        isExecLogin = false;
    }

    @Override
    public void onHandleMsg(Message msg) {
        if (handler == null) {
            return;
        }
        if (msg != null) {
            Message message = Message.obtain(msg);
            handler.sendMessage(message);
        }
    }

    /**
     * Queued on the task thread keyed by deviceId + channel. The channel comes from the
     * json; it is "0" when absent or when the json cannot be parsed.
     */
    public void devicePushImageRequest(final String deviceId, final String json, final DeviceSettingListener listener) {
        if (deviceId == null || json == null) {
            return;
        }
        String chanel = "0";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("channel")) {
                chanel = object.optString("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any non-null reply is accepted, so the first message delivered while this task is
        // current completes it.
        playerThreadSingPool.offerRunnable(deviceId + chanel, new OldWaitRunnable() {

            @Override
            public boolean isShouldMsg(JniResponseBean bean) {
                return bean != null;
            }

            @Override
            public void workContent() {
                NativeMediaPlayer.JniUploadFaceLibReq(deviceId, json);
            }

            @Override
            public boolean runWork(int step) {
                //不需要使用数据通道
                workContent();
                return true;
            }

            @Override
            public void error() {
                if (listener != null) {
                    listener.error(-1);
                }
            }

            @Override
            public boolean runMsgCallback(JniResponseBean msg, int step) {
                if (msg != null) {
                    if ("cmd_upload_face_lib".equals(msg.getType())) {
                        setStreamInfo();
                        if (msg.getResponseCode() == 0) {
                            if (listener != null) {
                                listener.success(msg);
                            }
                        } else {
                            if (listener != null) {
                                listener.error(msg.getResponseCode());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.error(msg.getResponseCode());
                        }
                    }
                } else {
                    error();
                }
                return false;
            }
        });
    }

    /**
     * 请求设备
     */
    public void deviceSettingRequest(final String deviceId, final String json, final DeviceSettingListener listener) {
        deviceSettingRequest(false, deviceId, json, listener);
    }


    /**
     * 测试设备连通性
     *
     * @param deviceId    设备id
     * @param json        发送数据
     * @param isUseLocale 为 true 时不发起视频播放
     * @param listener    回调
     */
    public void testDeviceStatus(final String deviceId, final String json, final boolean isUseLocale, final DeviceSettingListener listener) {
        // The key is deviceId followed by 0, e.g. "cam1" gives "cam10". This task therefore shares
        // a queue with channel-0 requests from the other methods.
        if (deviceId == null || json == null) {
            return;
        }
        int chanel = 0;
        String did = deviceId + chanel;
        playerThreadSingPool.offerRunnable(did, new OldWaitRunnable() {

            @Override
            public boolean isShouldMsg(JniResponseBean bean) {
                if (bean == null) {
                    return false;
                }
                String type = bean.getType();
                if ("session_status".equals(type)) {
                    return !isCreateSession();
                } else if ("stream_info".equals(type)) {
                    return !isHasStreamInfo();
                }
                return false;
            }

            @Override
            public void workContent() {
                if (deviceId == null || json == null) {
                    return;
                }
                String path = HsSDKControl.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!isUseLocale) {
                    NativeMediaPlayer.JniVideoPlay(deviceId, "1", json, path);
                }
            }

            @Override
            public boolean runWork(int step) {
                // Step 0 first calls JniDeleteDevSession. With isUseLocale true, that is the only
                // native request sent.
                if (step == 0) {
                    NativeMediaPlayer.JniDeleteDevSession(deviceId);
                }
                workContent();
                return true;
            }

            @Override
            public void error() {
                if (listener != null) {
                    listener.error(-1);
                }
            }

            @Override
            public boolean runMsgCallback(JniResponseBean msg, int step) {
                if (msg != null) {
                    if ("session_status".equals(msg.getType())) {
                        if (msg.getResponseCode() == 0) {
                            setSession();
                            if (listener != null) {
                                listener.success(msg);
                            }
                        } else {
                            if (listener != null) {
                                listener.error(msg.getResponseCode());
                            }
                        }
                    } else if ("stream_info".equals(msg.getType())) {
                        setStreamInfo();
                        if (msg.getResponseCode() == 0) {
                            if (listener != null) {
                                listener.success(msg);
                            }
                        } else {
                            if (listener != null) {
                                listener.error(msg.getResponseCode());
                            }
                        }
                    }
                } else {
                    error();
                }
                return false;
            }
        });
    }

    /**
     * 设备设置接口
     *
     * @param isUseLocale 是否使用JniSendLocalJsonReqToPlatformV2发送
     */
    public void deviceSettingRequest(final boolean isUseLocale, final String deviceId, final String json, final DeviceSettingListener listener) {
        // The queue key follows the json channel, as in devicePushImageRequest. isUseLocale only
        // selects which native send call is made.
        if (deviceId == null || json == null) {
            return;
        }
        String chanel = "0";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("channel")) {
                chanel = object.optString("channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerThreadSingPool.offerRunnable(deviceId + chanel, new OldWaitRunnable() {

            @Override
            public boolean isShouldMsg(JniResponseBean bean) {
                if (bean == null) {
                    return false;
                }
                String type = bean.getType();
                if ("session_status".equals(type)) {
                    return !isCreateSession();
                } else if ("set_param".equals(type) || "get_param".equals(type)) {
                    return !isHasStreamInfo();
                }
                return false;
            }

            @Override
            public void workContent() {
                if (deviceId == null || json == null) {
                    return;
                }
                if (isUseLocale) {
                    NativeMediaPlayer.JniSendLocalJsonReqToPlatformV2(deviceId, json);
                } else {
                    NativeMediaPlayer.JniSendJsonReqToPlatformV2Iml(deviceId, json);
                }
            }

            @Override
            public boolean runWork(int step) {
                workContent();
                return true;
            }

            @Override
            public void error() {
                if (listener != null) {
                    listener.error(-1);
                }
            }

            @Override
            public boolean runMsgCallback(JniResponseBean msg, int step) {
                if (msg != null) {
                    if ("session_status".equals(msg.getType())) {
                        if (msg.getResponseCode() == 0) {
                            setSession();
                            //具体响应到android层了，可以继续走下一步
                            return true;
                        } else {
                            if (listener != null) {
                                listener.error(msg.getResponseCode());
                            }
                            return false;
                        }
                    } else if ("set_param".equals(msg.getType()) || "get_param".equals(msg.getType())) {
                        setStreamInfo();
                        if (msg.getResponseCode() == 0) {
                            if (listener != null) {
                                listener.success(msg);
                            }
                        } else {
                            if (listener != null) {
                                listener.error(msg.getResponseCode());
                            }
                        }
                    }
                } else {
                    error();
                }
                return false;
            }
        });
    }

    public boolean isSupportSSL() {
        return nowSslEnable;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * error receives -1 when a task ends without a reply, through timeout or a cleared queue.
     * Otherwise it receives the reply's response code.
     */
    public interface DeviceSettingListener {
        void success(JniResponseBean data);

        void error(int code);
    }
}

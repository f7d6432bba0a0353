/*
 * Implements a core worker that, once initialised, accepts a fixed set of command types and serves
 * each one synchronously through worked, mostly by forwarding parameters to an HTTP request helper
 * and returning its Result. Device attribute commands instead go through the platform manager's
 * callback API, which deviceAttrRequest turns into a blocking call using a latch and a one-element
 * result holder. The static isInit flag is shared by all instances: init sets it after a version
 * check, and both isMyCmd and worked refuse every command until it is set. init also starts a
 * background thread that logs in to the cloud platform, and command 10004 repeats that login on
 * the caller's thread.
 */
package com.fenlenia.lsplat;

import android.text.TextUtils;

import com.fenlenia.lsplat.btv.data.EventMsg;
import com.fenlenia.lsplat.btv.data.LSChannel;
import com.fenlenia.lsplat.btv.data.LSDevice;
import com.fenlenia.lsplat.btv.http.HttpAPI;
import com.fenlenia.lsplat.btv.player.PlatformManager;
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;
import com.fenlenia.lsplat.lsdk.IDevice;
import com.fenlenia.lsplat.lsdk.core.interf.LSCoreInterface;
import com.fenlenia.lsplat.lsdk.core.mode.Result;
import com.fenlenia.lsplat.lsdk.core.sapi.log.HSLog;
import com.fenlenia.lsplat.lsdk.core.sapi.sharedPreferences.StringCache;
import com.fenlenia.lsplat.lsdk.core.utils.MD5Util;
import com.xc.p2pVideo.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BtvWork implements LSCoreInterface.Worker {

    /**
     * Static and volatile so every instance and thread sees the initialisation done by init; once
     * true it is never reset in this class.
     */
    private static volatile boolean isInit = false;

    /**
     * Compared in init with the core SDK's version code; any difference stops initialisation with
     * a RuntimeException.
     */
    private static final int VERSION_CODE = 10002;
    /**
     * One HTTP helper per worker instance, shared by all request paths below.
     */
    private BtvHttpRequest httpRequest=new BtvHttpRequest();

    public BtvWork() {}

    /**
     * Sends a device setting request built from the JSON string under params key "jsonParams" and
     * blocks until the platform manager's listener answers or 90 seconds pass. Returns the
     * listener's Result, a fast result with code 10004 when the JSON cannot be parsed, or code
     * 10012 when no answer arrived in time.
     */
    private Result deviceAttrRequest(Map<String, ?> params,int cmd){
        String jsonParams = (String) params.get("jsonParams");
        JSONObject paramsJson;
        boolean localLogin = false;
        try {
            paramsJson = new JSONObject(jsonParams);
            String userName = paramsJson.optString("dev_username");
            String deviceId = paramsJson.optString("device_id");
            // When neither channel key is present, both are set to 0 and jsonParams is
            // re-serialised so the request sent below carries the defaults; a request holding only
            // one of the two keys is sent unchanged.
            if (!paramsJson.has("channel_id") && !paramsJson.has("channel")) {
                HSLog.getInstance().e("nvrChannelInfo---channel_id-1--%s",paramsJson.opt("channel_id")).print();
                paramsJson.put("channel_id",0);
                paramsJson.put("channel",0);
                jsonParams = paramsJson.toString();
            }

            // Local login is chosen only when both the local IP and local port keys are present;
            // the 10028 path adds them only for a non-empty IP with a port above 0.
            localLogin = paramsJson.has("dev_local_ip") && paramsJson.has("dev_local_port");
        }catch (JSONException e){
            return Result.getFastResult(10004, cmd);
        }
        final boolean finalLocalLogin = localLogin;

        // The latch and one-element array let the anonymous listener hand its Result back to this
        // thread; whichever callback fires counts the latch down.
        CountDownLatch countDownLatch =new CountDownLatch(1);
        Result[] ret=new Result[1];
        PlatformManager.getInstance().deviceSettingRequest(finalLocalLogin,paramsJson.optString("device_id"),jsonParams, new PlatformManager.DeviceSettingListener() {

            @Override
            public void error(int errorCode) {
                ret[0] =new Result();
                ret[0].setExecResult(errorCode);
                countDownLatch.countDown();
            }

            @Override
            public void success(JniResponseBean data) {
                ret[0] =new Result();
                ret[0].setExecResult(0);
                ret[0].setObj(data.getJsonData());
                countDownLatch.countDown();
            }
        });
        try {
            // The returned boolean is ignored: a timeout leaves ret[0] null, which becomes code
            // 10012 below. On interruption the thread's interrupt flag is restored so callers can
            // still see it.
            countDownLatch.await(90,TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        if (ret[0] == null) {
            return Result.getFastResult(10012, cmd);
        }
        return ret[0];
    }

    /**
     * Fetches the cloud server address over HTTP and, only if that call succeeds with a
     * JSONObject, asks the platform manager to log in with the server IP and its TCP and UDP
     * ports. The listener records the outcome on the shared account as status 16 on success or 32
     * on failure; any other outcome of the address request is dropped silently. Runs on a
     * background thread from init and on the caller's thread for command 10004.
     */
    private void loginCloudPlatform(){
        Result result = httpRequest.requestLocalIP();
        if(result != null
                && result.getExecResult() == 0
                && result.getObj() != null
                && result.getObj() instanceof JSONObject){
            JSONObject data = (JSONObject) result.getObj();
            String cloudIP = data.optString("user_server_ip");
            // Missing ports read as 0 through optInt and are still passed on to the login.
            int udpPort = data.optInt("user_server_port");
            int tcpPort = data.optInt("tcp_user_server_port");
            PlatformManager.getInstance().checkLoginPlatform(cloudIP, tcpPort, udpPort, new PlatformManager.LoginPlatformListener() {
                @Override
                public void loginSuccess() {
                    HSAccount.getInstance().updateStatus(16);
                }

                @Override
                public void loginError() {
                    HSAccount.getInstance().updateStatus(32);
                }
            });
        }
    }


    /**
     * Fetches all devices and, on a successful JSONObject reply with a "data" array, replaces the
     * Result's object with a list of parsed LSDevice entries. Otherwise the Result is returned
     * exactly as the HTTP helper produced it, possibly null. Array entries that are not objects or
     * fail to parse are skipped.
     */
    private Result requestDeviceList(){
        String url= HttpAPI.requestAllDevices;
        Result result=httpRequest.fastAction(url,null);
        if(result!=null){
            Object obj=result.getObj();
            if(obj!=null&&result.getExecResult()==0&&obj instanceof JSONObject){
                JSONObject resultJson=(JSONObject) obj;
                JSONArray dataArray=resultJson.optJSONArray("data");
                if(dataArray!=null){
                    ArrayList<LSDevice> allDevice=new ArrayList<>();
                    for(int i=0;i<dataArray.length();i++){
                        JSONObject deviceJson=dataArray.optJSONObject(i);
                        if(deviceJson!=null){
                            LSDevice device=LSDevice.parse(deviceJson);
                            if(device!=null){
                                // Child channels listed under an IPC device are cleared, so an IPC
                                // always ends up with no children here.
                                if(device.isIPC()&&device.getChildDevice()!=null&&device.getChildDevice().size()>0){
                                    device.getChildDevice().clear();
                                }

                                if (device.getChildDevice() != null){
                                    // Sorts channels by their order number as integers, so "10"
                                    // comes after "9" rather than before it as a string sort would
                                    // place it. If either order is empty the pair compares equal,
                                    // and a value that is not an integer counts as 0, so "abc"
                                    // sorts alongside "0".
                                    Collections.sort(device.getChildDevice(), new Comparator<LSChannel>() {
                                        @Override
                                        public int compare(LSChannel o1, LSChannel o2) {
                                            String order1 = o1.getOrder_num();
                                            String order2 = o2.getOrder_num();
                                            if (TextUtils.isEmpty(order1) || TextUtils.isEmpty(order2)) return 0;
                                            int n1 = 0;
                                            int n2 = 0;
                                            try {
                                                n1 = Integer.valueOf(order1);
                                            }catch (Exception e){}
                                            try {
                                                n2 = Integer.valueOf(order2);
                                            }catch (Exception e){}

                                            return Integer.compare(n1, n2);
                                        }
                                    });
                                }

                                allDevice.add(device);
                            }
                        }
                    }
                    // Set even when nothing parsed, so callers then receive an empty list instead
                    // of the raw JSON.
                    result.setObj(allDevice);
                }

            }
        }
        return result;
    }

    @Override
    public int name() {
        // Fixed identifier this worker reports to the core.
        return 809;
    }

    @Override
    public void init() {
        // Initialises once, and only when the core reports module 1 as enabled; otherwise isMyCmd
        // and worked keep declining every command.
        if (!isInit && HsSDKControl.getInstance().checkModule(1)) {
            if (VERSION_CODE != HsSDKControl.getInstance().getSdkVersionCode()) {
                throw new RuntimeException("Version mismatch , btv is : " + VERSION_CODE + " , core is : " + HsSDKControl.getInstance().getSdkVersionCode());
            }
            isInit = true;
            NativeMediaPlayer.JniInitClassToJni();
            // Native debug logging follows the SDK log switch, passed as 1 or 0.
            NativeMediaPlayer.JniEnableDebugLog(HSLog.getLogEnable()?1:0);

            // The cloud login does network work, so it runs on a new thread and init returns
            // without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loginCloudPlatform();
                }
            }).start();
        }
    }

    @Override
    public boolean isMyCmd(int type) {
        // Before init succeeds every command is declined.
        if(!isInit){
            return false;
        }
        // Every type listed here except 10031 has a branch in worked; 10031 and 10004 both get
        // null back from it.
        switch (type){
            case 10007:
            case 10009:
            case 10001:
            case 10004:
            case 10008:
            case 10011:
            case 10012:
            case 10013:
            case 10016:
            case 10017:
            case 10018:
            case 10019:
            case 10005:
            case 10033:
            case 10035:
            case 10028:
            case 10026:
            case 10037:
            case 10024:
            case 10031:
                return true;
            default:
                return false;
        }

    }

    /**
     * Dispatches on type, one branch per command, and returns that branch's Result; it returns
     * null before init and for any type without a branch. The seq value is passed through to the
     * HTTP helper, except for 10033, which passes 2.
     */
    @Override
    public Result worked(int type, Map<String, ?> params, int seq) {
        if(!isInit){
            return null;
        }
        // Finds the latest event for one device by scanning the event device list for the matching
        // device_id and wrapping its last time, picture and name in an EventMsg of type "0". The
        // time gets "000" appended, so "1700000000" becomes "1700000000000", a numeric value 1000
        // times larger. If no entry matches, the Result keeps its raw JSON object.
        if(type==10037){
            String deviceId= (String) params.get("device_id");
            Result result=httpRequest.fastAction(HttpAPI.getEventMsgDeviceList,null);
            if(result!=null){
                Object obj=result.getObj();
                if(obj!=null&&result.getExecResult()==0&&obj instanceof JSONObject){
                    JSONObject resultJson=(JSONObject) obj;
                    JSONArray dataArray=resultJson.optJSONArray("data");
                    for(int i=0;dataArray!=null&&i<dataArray.length();i++){
                        JSONObject deviceJson=dataArray.optJSONObject(i);
                        String checkId=deviceJson.optString("device_id");
                        if(deviceId.equals(checkId)){
                            String time=deviceJson.optString("last_time");
                            String pic = deviceJson.optString("pic");
                            String deviceName = deviceJson.optString("device_name");
                            EventMsg msg = new EventMsg();
                            msg.setCreate_time(time+"000");
                            msg.setDevice_name(deviceName);
                            msg.setPic(pic);
                            msg.setType("0");
                            result.setObj(msg);
                            break;
                        }
                    }
                }
            }else{
                // A null HTTP result becomes a fast result with code 10012.
                result=Result.getFastResult(10012,type);
            }

            return result;
        }

        if(type==10035){
            // Deletion passes the caller's params through unchanged.
            return httpRequest.commonRequest(params,HttpAPI.delEventMsg,type,seq);

        }

        // Starts from code 10001 and switches to 0 only when the event request succeeds with a
        // JSONObject, whose "data" array becomes a list of EventMsg (failed parses skipped, a
        // missing array giving an empty list). A failed request whose object is a String passes
        // its code and text through; any other outcome, including a null result or null object,
        // returns 10001 with no object.
        if(type==10033){
            Result result=new Result();
            int execCode=10001;
            result.setExecResult(execCode);
            Result srcResult=httpRequest.commonRequest(params, HttpAPI.getEventMsgById,type,2);
            if(srcResult!=null){
                Object obj=srcResult.getObj();
                if(obj!=null){
                    if(srcResult.getExecResult()==0){
                        if(obj instanceof JSONObject){
                            JSONArray dataArray=((JSONObject) obj).optJSONArray("data");
                            ArrayList<EventMsg> list=new ArrayList<>();
                            for(int i=0;dataArray!=null&&i<dataArray.length();i++){
                                JSONObject jsonObject=dataArray.optJSONObject(i);
                                EventMsg msg=EventMsg.parse(jsonObject);
                                if(msg!=null){
                                    list.add(msg);
                                }
                            }
                            execCode=0;
                            result.setExecResult(execCode);
                            result.setObj(list);
                        }
                    }else if (obj instanceof String){
                        result.setExecResult(srcResult.getExecResult());
                        result.setObj(String.valueOf(obj));
                    }


                }
            }


            return result;
        }

        // Builds a cmd_get_param request for the LSDevice under "hs_device_params" and runs it
        // through deviceAttrRequest; an optional "ip" and "port" pair switches it to local login.
        // A missing device, another object type or a JSON error returns code 10004.
        if(type==10028){
            Object pObj= params.get("hs_device_params");
            String localIp = "";
            int localPort = 0;
            if (params.containsKey("ip")){
                localIp = (String) params.get("ip");
            }
            if (params.containsKey("port")){
                try {
                    // A missing, null or non-Integer port makes the cast throw, leaving the port
                    // at 0 so local login is not used.
                    localPort = (int) params.get("port");
                }catch (Exception e){}
            }

            if(pObj instanceof LSDevice){
                LSDevice currentDevice= (LSDevice) pObj;
                JSONObject json=new JSONObject();
                boolean isChild = currentDevice.isChildDevice();
                try {
                    if (isChild){
                        // The channel number is lowered by one, so channel 3 is sent as channel_id
                        // and channel 2, and the request is tagged as a channel_info query.
                        int channel = ((LSChannel) currentDevice).getChannel();
                        channel -=1;
                        json.put("dev_username", currentDevice.getLocalUser());
                        json.put("device_id",currentDevice.getDeviceId());
                        json.put("cmd_type","channel_info");
                        json.put("cmd","cmd_get_param");
                        json.put("channel_id",channel);
                        json.put("dev_passwd",currentDevice.getLocalPwd());
                        json.put("channel",channel);
                        if (!TextUtils.isEmpty(localIp) && localPort > 0) {
                            json.put("dev_local_ip", localIp);
                            json.put("dev_local_port", localPort);
                        }
                        Map<String, String> per=new HashMap<>();
                        per.put("jsonParams",json.toString());
                        return deviceAttrRequest(per,type);
                    }else {
                        json.put("cmd","cmd_get_param");
                        json.put("device_id",currentDevice.getDeviceId());
                        json.put("dev_username", currentDevice.getLocalUser());
                        json.put("dev_passwd",currentDevice.getLocalPwd());
                        if (!TextUtils.isEmpty(localIp) && localPort > 0) {
                            json.put("dev_local_ip", localIp);
                            json.put("dev_local_port", localPort);
                        }
                        Map<String, String> per=new HashMap<>();
                        per.put("jsonParams",json.toString());
                        return deviceAttrRequest(per,type);
                    }

                }catch (JSONException e){

                }
            }
            return Result.getFastResult(10004,type);
        }

        if(type==10026){
            // Passes the caller's params straight through, so they must hold the request JSON
            // under "jsonParams".
            return deviceAttrRequest(params,type);
        }

        if(type==10001){
            // Missing account or password keys become empty strings; a null login result is turned
            // into code 10012.
            String userName=params.containsKey("account")?(String) params.get("account"):"";
            String pwd=params.containsKey("password")?(String) params.get("password"):"";
            Result result=httpRequest.login(userName,pwd);
            if(result==null){
                result=Result.getFastResult(10012,type);
                return result;
            }
            return result;
        }else if(type==10004){
            // Repeats the cloud login on the calling thread, then falls through to the final
            // return null, so the outcome shows only through the account status.
            loginCloudPlatform();
        }else if(type==10005){
            return requestDeviceList();

        }else if(type==10007){
            return httpRequest.commonRequest(params,HttpAPI.sendRegisterEmailCode,type,seq);
        } else if(type==10008){
            return httpRequest.commonRequest(params,HttpAPI.sendEmailCode,type,seq);
        }else if(type==10009){
            String email=params.containsKey("email")?(String) params.get("email"):"";
            String pwd=params.containsKey("password")?(String) params.get("password"):"";
            String code=params.containsKey("code")?(String) params.get("code"):"";
            // Missing keys become empty strings; the "country" value is passed as the language
            // argument.
            String lang=params.containsKey("country")?(String) params.get("country"):"";
            return httpRequest.register(email,pwd,code,lang);
        }else if(type==10011){
            String email=params.containsKey("email")?(String) params.get("email"):"";
            String pwd=params.containsKey("password")?(String) params.get("password"):"";
            String code=params.containsKey("code")?(String) params.get("code"):"";
            Map<String,String> per= new HashMap<>(Collections.singletonMap("user_name",email));
            // The new password is sent as an MD5 hash together with the session id cached under
            // "cookie_key", or an empty string if none is cached.
            per.put("password", MD5Util.getMD5Encoding(pwd));
            per.put("code",code);
            per.put("session_id",StringCache.getInstance().queryCache("cookie_key",""));
            return httpRequest.commonRequest(per,HttpAPI.resetPassword,type,seq);
        }else if(type==10012) {
            String oldPwd=params.containsKey("old_pwd")?(String) params.get("old_pwd"):"";
            String newPwd=params.containsKey("new_pwd")?(String) params.get("new_pwd"):"";
            // Both passwords are MD5-hashed before sending; a missing key hashes the empty string.
            String oldEndode=MD5Util.getMD5Encoding(oldPwd);
            String newEndode=MD5Util.getMD5Encoding(newPwd);
            Map<String,String> per=new HashMap<>();
            per.put("old_pwd",oldEndode);
            per.put("new_pwd",newEndode);
            return httpRequest.commonRequest(per,HttpAPI.setPassword,type,seq);
        }else if(type==10013){
            String deviceId=params.containsKey("device_id")?(String) params.get("device_id"):"";
            Map<String,String> per= new HashMap<>(Collections.singletonMap("device_id",deviceId));
            return httpRequest.commonRequest(per,HttpAPI.unbindDevice,type,seq);
        }else if(type ==10016){
            Map<String,String> per=new HashMap<>();
            String url = "";
            // Requires a non-null device under "device". A child device is renamed through the
            // channel name API using its channel number, otherwise the device itself is renamed;
            // both requests carry the device id.
            IDevice device = (IDevice) params.get("device");
            String name = (String) params.get("deviceName");
            if (((IDevice) device).isChildDevice()){
                per.put("channel", "" + ((LSChannel)device).getChannel());
                per.put("channel_name", name);
                url = HttpAPI.changeDeviceChannelName;
            }else {
                per.put("device_name", name);
                url = HttpAPI.setDeviceName;
            }
            per.put("device_id", device.getDeviceId());
            return httpRequest.commonRequest(per,url,type,seq);
        }else if(type ==10017){
            return httpRequest.commonRequest(params,HttpAPI.checkDeviceCode,type,seq);
        }
        else if(type ==10018){
            return httpRequest.commonRequest(params,HttpAPI.checkDeviceBV,type,seq);
        }
        else if(type ==10019){
            return httpRequest.commonRequest(params,HttpAPI.bindDevice,type,seq);
        }
        else if(type ==10024){
            String dubbingUrl;
            // The target URL comes from the caller under "hs_web_url" and is removed from the
            // caller's own map before sending, so it is not posted as a field.
            dubbingUrl= (String) params.get("hs_web_url");
            params.remove("hs_web_url");
            return httpRequest.commonRequest(params,dubbingUrl,type,seq);
        }


        // Reached by 10004 and by any claimed type without a branch above, such as 10031.
        return null;
    }
}

/*
 * Defines integer command codes for account and device operations as compile-time constants. The
 * codes run consecutively from 10001 to 10038 with no value reused, so each code names exactly one
 * command. The class is package-private and holds no state.
 */
package com.fenlenia.lsplat;

class LSCmd {

    /***********************账户相关*********************/
    //登录web
    public static final int LOGIN_WEB = 10001;
    //登录阿里巴巴
    public static final int LOGIN_ALIBABA = 10002;
    //设置国家
    public static final int SET_COUNTRY = 10003;
    //登录云平台
    public static final int LOGIN_CLOUD_PLATFORM = 10004;
    //获取直接设备
    public static final int GET_BTV_DEVICE_LIST = 10005;
    //获取物联网设备
    public static final int GET_IOT_DEVICE_LIST = 10006;
    //发送注册邮件/忘记密码邮件
    public static final int SEND_REGISTER_EMAIL_CMD = 10007;
    /**
     * Forget-password email code, one above the register email code; the comment above covers
     * both.
     */
    public static final int SEND_FORGET_EMAIL_CMD = 10008;
    //注册邮箱
    public static final int REGISTER_CMD = 10009;
    /**
     * Kept apart from REGISTER_CMD so that the two register commands can be told apart by code.
     */
    public static final int REGISTER_IOT_CMD = 10010;
    //重置密码/忘记密码
    public static final int RESET_PASSWORD_FORGET_PASSWORD_CMD = 10011;
    //修改密码
    public static final int CHANGE_PASSWORD_CMD = 10012;
    //解除绑定的直接设备
    public static final int UNBIND_BV_DEVICE_CMD = 10013;
    //解除绑定的物联网设备
    public static final int UNBIND_LV_DEVICE_CMD = 10014;

    /******************设备相关************************/
    //设置设备名字
    public static final int SET_DEVICE_NAME_LV_CMD = 10015;
    public static final int SET_DEVICE_NAME_BV_CMD = 10016;

    //查询验证码
    public static final int QUERY_DEVICE_VERIFY_CODE_BV_CMD = 10017;

    //查询设备类型
    public static final int QUERY_DEVICE_TYPE_BV_CMD = 10018;

    //绑定设备
    public static final int BIND_DEVICE_BV_CMD = 10019;
    /**
     * This constant and the NVR and IPC variants below take the three codes after the BV bind
     * code.
     */
    public static final int BIND_DEVICE_LV_CMD = 10020;
    public static final int BIND_DEVICE_NVR_LV_CMD = 10021;
    public static final int BIND_DEVICE_IPC_LV_CMD = 10022;

    //设备请求
    public static final int BV_SDK_CMD = 10023;
    public static final int BV_WEB_REQUEST_CMD = 10024;
    public static final int LV_WEB_REQUEST_CMD = 10025;
    public static final int BV_DEVICE_REQUEST_CMD = 10026;
    public static final int LV_DEVICE_REQUEST_CMD = 10027;
    public static final int BV_GET_DEVICE_INFO_CMD = 10028;
    public static final int LV_SET_DEVICE_CMD = 10029;
    public static final int LV_SET_LANGUAGE_CMD = 10030;
    public static final int BV_LOGOUT_CMD = 10031;
    public static final int LV_LOGOUT_CMD = 10032;

    //设备消息
    public static final int BV_GET_MESSAGE_CMD = 10033;
    /**
     * Message commands come in BV/LV pairs: each BV code is odd and its LV partner is the next
     * even number, from 10033 to 10038.
     */
    public static final int LV_GET_MESSAGE_CMD = 10034;
    public static final int BV_DELETE_MESSAGE_CMD = 10035;
    public static final int LV_DELETE_MESSAGE_CMD = 10036;
    public static final int BV_QUERY_MESSAGE_TIME_CMD = 10037;
    public static final int LV_QUERY_MESSAGE_TIME_CMD = 10038;

    /**
     * An instance adds nothing, since every member is static; read the codes through the class
     * name.
     */
    public LSCmd() {}
}

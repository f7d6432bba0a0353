/*
 * Contract for the SDK core: init takes a context and a library name, and exec runs a numbered
 * command with a data map in SYNC_HANDLE or ASYNC_HANDLE mode. post hands over a Runnable, and a
 * keyed store holds shared objects.
 */
package com.fenlenia.lsplat.lsdk.core.interf;

import android.content.Context;

import com.fenlenia.lsplat.lsdk.core.mode.Result;

import java.util.Map;

/**
 * @Description: SDK Core 模块对外公开的方法，SDK 第三方使用与 人为提供
 */
public interface LSCoreInterface {

    void init(Context context, String libSoName);

    Result exec(int cmd, Map<String, ?> data, int execType);

    void post(Runnable runnable,int poseType);

    Context getApplicationContext();

    void clearData();

    void delData(String key);

    Object getData(String key);

    void putData(String key, Object value);

    int SYNC_HANDLE = 0x2;
    int ASYNC_HANDLE = 0x1;

    /**
     * Command handler: isMyCmd says whether it takes a command, and worked receives the same
     * arguments as exec.
     */
    interface Worker{
        /**BTV的CMD工人*/
        int BTV_WORKER = 0x329;
        /**IOT的CMD工人*/
        int IOT_WORKER = 0x32A;

        void init();
        boolean isMyCmd(int cmd);
        Result worked(int cmd, Map<String, ?> data, int execType);
        int name();
    }

}

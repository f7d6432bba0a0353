// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): the core that runs the SDK's workers and background jobs.
package com.fenlenia.lsplat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenlenia.lsplat.lsdk.core.interf.LSCoreInterface;
import com.fenlenia.lsplat.lsdk.core.mode.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Commands go to the first worker that claims them (the cloud worker BtvWork is module 1; no IoT
 * module 2 exists here). post runs a job now (type 2), on the main thread (type 3) or in the
 * background (any other type).
 */
public class HsSDKControl implements LSCoreInterface {
    private static final HsSDKControl instance = new HsSDKControl();
    private static final int SDK_VERSION_CODE = 10002;

    private final List<Worker> workers = new ArrayList<>();
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    private final ExecutorService background = Executors.newCachedThreadPool();
    private Context context;

    public static HsSDKControl getInstance() {
        return instance;
    }

    /** Keeps the context; the cloud worker (and with it the native core) starts with the first command. */
    @Override
    public synchronized void init(Context context, String libSoName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private synchronized List<Worker> workers() {
        if (workers.isEmpty() && context != null) {
            Worker btv = new BtvWork();
            workers.add(btv);
            btv.init();
        }
        return new ArrayList<>(workers);
    }

    /** Module 1 is the cloud worker, present once init ran; module 2 (IoT) is not part of this SDK. */
    public boolean checkModule(int module) {
        return module == 1 && context != null;
    }

    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public String getAppRootPath() {
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }

    public String getAiPath() {
        return "ai" + File.separator;
    }

    @Override
    public Result exec(int cmd, Map<String, ?> params, int execType) {
        for (Worker worker : workers()) {
            if (worker.isMyCmd(cmd)) {
                return worker.worked(cmd, params, execType);
            }
        }
        return null;
    }

    @Override
    public void post(Runnable runnable, int postType) {
        if (postType == SYNC_HANDLE) {
            runnable.run();
        } else if (postType == 3) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            background.execute(runnable);
        }
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public void clearData() {
        data.clear();
    }

    @Override
    public void delData(String key) {
        data.remove(key);
    }

    @Override
    public Object getData(String key) {
        return data.get(key);
    }

    @Override
    public void putData(String key, Object value) {
        if (value == null) data.remove(key); else data.put(key, value);
    }
}

// Stand-in for a part of the Longse camera SDK (outside SDK): the SDK's small string store, kept in the app's preferences once the SDK has a context.
package com.fenlenia.lsplat.lsdk.core.sapi.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlenia.lsplat.HsSDKControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringCache {
    private static final StringCache instance = new StringCache();
    private final Map<String, String> memory = new ConcurrentHashMap<>();

    public static StringCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = HsSDKControl.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences("hs_sdk_cache", Context.MODE_PRIVATE);
    }

    public void addCache(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString(key, value).apply();
        if (value == null) memory.remove(key); else memory.put(key, value);
    }

    public String queryCache(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        if (prefs != null && prefs.contains(key)) return prefs.getString(key, defaultValue);
        String value = memory.get(key);
        return value == null ? defaultValue : value;
    }
}

// Stand-in for a part of the Longse camera SDK (outside SDK): the SDK's log; d/e format a line, print writes it to logcat.
package com.fenlenia.lsplat.lsdk.core.sapi.log;

import android.util.Log;

public class HSLog {
    private static final String TAG = "HSLog";
    private static boolean logEnable = true;

    private final int priority;
    private final String text;

    private HSLog(int priority, String text) {
        this.priority = priority;
        this.text = text;
    }

    public static HSLog getInstance() {
        return new HSLog(Log.DEBUG, "");
    }

    public static boolean getLogEnable() {
        return logEnable;
    }

    public HSLog d(String format, Object... args) {
        return new HSLog(Log.DEBUG, args.length == 0 ? format : String.format(format, args));
    }

    public HSLog e(String format, Object... args) {
        return new HSLog(Log.ERROR, args.length == 0 ? format : String.format(format, args));
    }

    public void print() {
        if (logEnable) Log.println(priority, TAG, text);
    }
}

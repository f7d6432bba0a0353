/*
 * Process-wide singleton that fans messages out to registered listeners. Messages given to
 * sendMessage pass through a handler on the main looper. The handler copies each one and hands the
 * copy to a single background thread, which calls every listener in turn. Listeners therefore run
 * off the main thread, in arrival order. notifyMessage instead calls the listeners directly on the
 * caller's thread.
 */
package com.fenlenia.lsplat.btv.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeHandler {
    /**
     * Copy-on-write, so listeners can be added or removed while a delivery loop is iterating.
     */
    private List<NativeMsgListener> listeners = new CopyOnWriteArrayList<>();


    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    public interface NativeMsgListener {
        void onHandleMsg(Message msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (null == listeners || listeners.size() <= 0) return;

            // Copied because the looper recycles msg once handleMessage returns, while the
            // listeners run later on the executor.
            Message message = Message.obtain(msg);

            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    for (NativeMsgListener listener : listeners) {
                        if (null != listener) {
                            listener.onHandleMsg(message);
                        }
                    }
                }
            });

        }
    };

    private NativeHandler() {
    }

    public static NativeHandler getInstance() {
        return ourInstance;
    }

    private static final NativeHandler ourInstance = new NativeHandler();


    /**
     * Null listeners are ignored, and so are listeners already registered (compared by equals).
     */
    public void addHandleMsgListener(NativeMsgListener listener) {
        if (null != listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void notifyMessage(Message msg) {
        if (null != msg) {
            for (NativeMsgListener listener : listeners) {
                if (null != listener) {
                    listener.onHandleMsg(msg);
                }
            }
            // Recycled as soon as the listeners return, so they must not keep a reference to msg.
            msg.recycle();
        }
    }

    public void removeHandleMsgListener(NativeMsgListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    public void sendMessage(Message msg) {
        if (null != handler) {
            handler.sendMessage(msg);
        }
    }
}

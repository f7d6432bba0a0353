// Stand-in for a part of the Longse camera SDK (outside SDK, no registry serves it): one queue thread per device and channel; the native answers go to every queue, each keeps what its job waits for.
package com.fenlenia.lsplat.btv.player;

import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PlayerThreadSingPool {
    private final Map<String, PlayerQueueWaitThread> threads = new HashMap<>();

    synchronized void offerRunnable(String key, OldWaitRunnable runnable) {
        PlayerQueueWaitThread thread = threads.get(key);
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            thread = new PlayerQueueWaitThread(key);
            threads.put(key, thread);
        }
        thread.offerRunnable(runnable);
    }

    void sendMessage(JniResponseBean bean) {
        List<PlayerQueueWaitThread> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(threads.values());
        }
        for (PlayerQueueWaitThread thread : snapshot) {
            thread.sendMessage(bean);
        }
    }
}

/*
 * Pools player ids 1 to 16 in one lazily created shared instance: getPlayerId takes a free id and
 * release returns it.
 */
package com.fenlenia.lsplat.btv.player.ls;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @Description: OPEN HS 的 播放 id 管理类
 */


public class PlayerIdManager {

    private static PlayerIdManager instance;
    private BlockingQueue<Integer> ableId = new ArrayBlockingQueue<>(MAX_ID);
    private static final int MAX_ID = 16;

    private PlayerIdManager() {
        for (int i = 1; i <= MAX_ID; i++) {
            ableId.offer(i);
        }
    }


    public static PlayerIdManager getInstance() {
        synchronized (PlayerIdManager.class) {
            if (instance == null) {
                instance = new PlayerIdManager();
            }
            return instance;
        }
    }


    /**
     * Waits up to 5 seconds for a free id. It returns 0 on timeout or interrupt, e.g. on the
     * seventeenth call with none released.
     */
    public synchronized Integer getPlayerId() {
        Integer id = 0;
        try {
            id = ableId.poll(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
        }
        if (id == null) {
            id = 0;
        }
        return id;
    }

    public void release(int id) {
        // Ignores an id that is already free, so a double release adds no duplicate.
        if (ableId.contains(id)) {
            return;
        }
        ableId.offer(id);
    }


}

/*
 * Runs the queued requests for one device key on a dedicated thread, one task at a time and in up
 * to two steps each. For each step, runWork sends a request and the thread then waits up to 90
 * seconds for a reply. sendMessage, called from another thread, stores that reply only if the
 * current task's isShouldMsg accepts it, and runMsgCallback then decides whether the next step
 * runs. Once the queue empties, the thread marks itself drained and ends, and offerRunnable then
 * runs new work on the caller's thread.
 */
package com.fenlenia.lsplat.btv.player;

import android.text.TextUtils;

import com.fenlenia.lsplat.btv.player.bean.JniResponseBean;

import java.util.LinkedList;
import java.util.Queue;

class PlayerQueueWaitThread extends Thread {
    private static final String TAG = "PlayerQueueWaitThread##";
    private static final int LOCK_TIME_OUT = 90 * 1000;// 90秒超时
    /**
     * Static, so every instance shares it. A wake-up meant for one thread wakes them all, and each
     * rechecks its own message and remaining time.
     */
    public static Object lock = new Object();
    private JniResponseBean nativeMsg;                //本地返回值
    private OldWaitRunnable workRunnable;
    private String deviceIdAndChannel = "";
    /**
     * Set by hasQueuedRunnable when it finds the queue empty, and never reset.
     */
    private boolean drained = false;

    public PlayerQueueWaitThread(String did) {
        deviceIdAndChannel = did;
    }

    private Queue<OldWaitRunnable> mWorkerQueue = new LinkedList<OldWaitRunnable>();

    private void workRunOver() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Wakes waiting threads and fails each queued task through error(). The task already polled by
     * run is not in the queue, so it is not included.
     */
    public synchronized void clear() {
        workRunOver();
        try {
            LinkedList<OldWaitRunnable> copyList = new LinkedList<>();
            copyList.addAll(mWorkerQueue);
            mWorkerQueue.clear();
            for (OldWaitRunnable runnable : copyList) {
                runnable.error();
            }
            copyList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void delSameDeviceIdRunnable(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        LinkedList<OldWaitRunnable> list = new LinkedList<>();
        list.addAll(mWorkerQueue);
        for (OldWaitRunnable task : list) {
            if (task != null && deviceId.equals(task.getDeviceId())) {
                task.error();
                mWorkerQueue.remove(task);
            }
        }
    }

    public String getDeviceId() {
        return deviceIdAndChannel;
    }

    /**
     * The first offer starts the thread. After the thread has drained or terminated, step 0 runs
     * here synchronously and the queue is emptied, so runMsgCallback and error are never called
     * for that task.
     */
    public synchronized void offerRunnable(OldWaitRunnable runnable) {
        if (runnable != null) {
            mWorkerQueue.offer(runnable);
            try {
                if (getState() == State.NEW) {
                    this.start();
                } else if (getState() == State.TERMINATED || drained) {
                    runnable.runWork(0);
                    mWorkerQueue.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Synchronized with offerRunnable, so any task offered later finds drained set and takes the
     * direct path.
     */
    private synchronized boolean hasQueuedRunnable() {
        if (mWorkerQueue.size() > 0) {
            return true;
        }
        drained = true;
        return false;
    }

    @Override
    public void run() {
        super.run();
        while (hasQueuedRunnable()) {
            try {
                synchronized (this) {
                    workRunnable = mWorkerQueue.poll();
                }
                if (workRunnable != null) {
                    //开始本次任务
                    stepLoop:
                    for (int step = 0; step < 2; step++) {
                        if (!workRunnable.runWork(step)) {
                            break;
                        }
                        //如果服务器没有通知接口需要直接执行接下来的动作
                        boolean isExec = false;
                        // A reply stored before waiting began is used at once.
                        if (nativeMsg != null && workRunnable.isShouldMsg(nativeMsg)) {
                            isExec = true;
                        }
                        //等待返回等待以后执行动作
                        if (!isExec) {
                            long startTime = System.currentTimeMillis();
                            long surplus = LOCK_TIME_OUT;
                            while (true) {
                                synchronized (lock) {
                                    if (nativeMsg == null || !workRunnable.isShouldMsg(nativeMsg)) {
                                        lock.wait(surplus);
                                    }
                                }
                                if (nativeMsg != null && workRunnable.isShouldMsg(nativeMsg)) {
                                    isExec = true;
                                    break;
                                }
                                // After each wake, for example at 30000 ms by a notify meant for
                                // another thread, the wait continues for at most 60000 ms more. On
                                // reaching 90000 ms the task fails via error() and its remaining
                                // steps are skipped.
                                long runTime = System.currentTimeMillis() - startTime;
                                if (runTime >= LOCK_TIME_OUT) {
                                    //等待超时，结束本次任务
                                    workRunnable.error();
                                    break stepLoop;
                                } else {
                                    surplus = LOCK_TIME_OUT - runTime;
                                    continue;
                                }
                            }
                        }
                        //				如果存在数据开始执行，然后返回线程是否继续执行
                        if (nativeMsg != null) {
                            if (workRunnable.runMsgCallback(nativeMsg, step)) {
                                nativeMsg = null;
                            } else {
                                nativeMsg = null;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.isInterrupted()) {
                break;
            }
        }
    }

    /**
     * Replies the current task does not accept are dropped.
     */
    public synchronized void sendMessage(JniResponseBean nativeBean) {
        if (nativeBean != null && workRunnable != null && workRunnable.isShouldMsg(nativeBean)) {
            this.nativeMsg = nativeBean;
            workRunOver();
        }
    }

}

// Stand-in for the native PoC engine (libpoc, not available on this host): a Robolectric shadow
// that replaces PocEngine's native methods and calls its static callbacks the way the library does.
package com.jaltatix.shadows;

import com.jaltatix.PocEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = PocEngine.class, isInAndroidSdk = false)
public class ShadowPocEngine {
    public static final int STATE_OFFLINE = 0;

    private static final Object lock = new Object();
    private static boolean running;
    private static boolean taskRunReturned;
    private static int state = STATE_OFFLINE;

    @Implementation
    protected int Init() {
        return 0;
    }

    /** Runs the engine loop on the caller's thread (PocService's POCThread) until TaskCancel or Destroy. */
    @Implementation
    protected int TaskRun() {
        synchronized (lock) {
            running = true;
        }
        PocEngine.OpenPlay();
        PocEngine.TaskRunReturn();
        synchronized (lock) {
            taskRunReturned = true;
            lock.notifyAll();
            while (running) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return -1;
                }
            }
        }
        return 0;
    }

    @Implementation
    protected int TaskCancel() {
        stop();
        return 0;
    }

    @Implementation
    protected int Destroy() {
        stop();
        return 0;
    }

    @Implementation
    protected int GetCurrentState() {
        return state;
    }

    /** Waits until the engine thread has called TaskRunReturn; false on timeout. */
    public static boolean awaitTaskRunReturn(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (!taskRunReturned && System.currentTimeMillis() < end) {
                lock.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return taskRunReturned;
        }
    }

    public static boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    private static void stop() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
    }

    @Resetter
    public static void reset() {
        synchronized (lock) {
            running = false;
            taskRunReturned = false;
            state = STATE_OFFLINE;
            lock.notifyAll();
        }
    }
}

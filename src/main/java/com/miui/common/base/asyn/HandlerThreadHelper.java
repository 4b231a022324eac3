/*
 * Runs posted tasks one at a time, in posting order, on a single shared background thread started
 * when the instance is first requested.
 */
package com.miui.common.base.asyn;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadHelper {
    private static final String THREAD_NAME = "handler_thread_na";
    private static HandlerThreadHelper sInstance;
    private HandlerThread mThread = new HandlerThread(THREAD_NAME);
    private Handler mHandler;

    public static synchronized HandlerThreadHelper getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new HandlerThreadHelper(context);
        }
        return sInstance;
    }

    /**
     * The context is not used; the thread must be started before getLooper, which waits until the
     * thread's looper exists.
     */
    private HandlerThreadHelper(Context context) {
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public void execute(Runnable runnable) {
        mHandler.post(runnable);
    }
}

/*
 * Runs a restartable one-shot idle timer and starts or dismisses the screensaver. A single-thread
 * scheduler runs TimeUpTask after the requested delay, and the task calls onTimeUp on the listener
 * held by a SoftReference. Each startTimeKeeper cancels the pending run first, so only the most
 * recent timer can fire. Screensaver start and exit go out as an activity intent and a broadcast
 * through SkyContext.context.
 */
package com.obbetia.framework.skysdk.screensaver;

import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.lang.ref.SoftReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScreenSaverMgr {

    private static ScreenSaverMgr instance = null;

    private ScheduledExecutorService mService = null;

    /**
     * Softly held, so the listener can be collected under memory pressure, after which the timer
     * fires with no effect.
     */
    private SoftReference<ScreenSaverListener> mListener = null;

    private ScheduledFuture<Void> mScheduleFuture = null;

    public static ScreenSaverMgr getInstance() {
        if (null == instance) {
            instance = new ScreenSaverMgr();
        }
        return instance;
    }

    private ScreenSaverMgr() {
        this.mService = Executors.newScheduledThreadPool(1);
    }

    public void setListener(ScreenSaverListener listener) {
        this.mListener = new SoftReference<ScreenSaverListener>(listener);
    }

    public void startTimeKeeper(long time, TimeUnit timeUnit) {
        stopTimeKeeper();
        try {
            // The task captures the listener reference present now, so a later setListener does
            // not reach a timer already scheduled; with no listener set, the task does nothing.
            mScheduleFuture = (ScheduledFuture<Void>) mService.schedule(new TimeUpTask(mListener), time, timeUnit);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTimeKeeper() {      
        if (mScheduleFuture == null) {
            return;
        }
        
        // cancel(true) also interrupts onTimeUp if it is already running; a completed future is
        // left in place and later calls do nothing with it, since isDone stays true.
        if (!mScheduleFuture.isDone()) {
            mScheduleFuture.cancel(true);
            mScheduleFuture = null;
        }
    }

    private class TimeUpTask implements Runnable {

        private SoftReference<ScreenSaverListener> mListener = null;

        public TimeUpTask(SoftReference<ScreenSaverListener> listener) {
            this.mListener = listener;
        }

        @Override
        public void run() {
            if (null != mListener && null != mListener.get()) {
                mListener.get().onTimeUp();
            }
        }

    }
    
    public void startScreenSaver() {
        try {
            System.out.println("startScreenSaver...");
            Intent startIntent = new Intent("com.elraro.ad.screensaver");
            // Android requires this flag when the starting context is not an activity; an
            // exception, such as no activity handling the action, is only printed.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SkyContext.context.startActivity(startIntent);
        }catch (Exception e) {
            System.out.println("startScreenSaver fail");
            e.printStackTrace();
        }
    }
    
    public void exitScreenSaver() {
        Intent exitIntent = new Intent("com.elraro.ad.exist_screensave");
        SkyContext.context.sendBroadcast(exitIntent);
    }

    public static void main(String[] arg) {

        System.out.println("in " + System.currentTimeMillis());

        class listener implements ScreenSaverListener {
            @Override
            public void onTimeUp() {
                System.out.println("time up " + System.currentTimeMillis());
            }
        }

        ScreenSaverMgr.getInstance().setListener(new listener());

        System.out.println("1 " + System.currentTimeMillis());

        ScreenSaverMgr.getInstance().startTimeKeeper(5, TimeUnit.SECONDS);

        System.out.println("3 " + System.currentTimeMillis());

        ScreenSaverMgr.getInstance().startTimeKeeper(2, TimeUnit.SECONDS);

    }

}

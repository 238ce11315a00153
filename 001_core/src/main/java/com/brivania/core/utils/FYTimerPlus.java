/*
 * Repeats a callback on the main looper. start drops any pending tick and schedules one after the
 * interval, and each tick schedules the next before calling the listener. A null listener only
 * skips the call.
 */
package com.brivania.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时器: after start(), onTick runs every interval on the main thread until the process ends.
 */
public class FYTimerPlus {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalSecond;
    private FYTimerPlusListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The interval is reread on every tick, so a new value applies from the next
            // reschedule. The long multiply keeps large second counts from overflowing int.
            handler.postDelayed(this, intervalSecond * 1000L);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setListener(FYTimerPlusListener listener) {
        this.listener = listener;
    }

    //重新开始计时
    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalSecond * 1000L);
    }

    public interface FYTimerPlusListener {
        void onTick();

        void onFinish();
    }
}

/*
 * Runs a countdown on the main thread by reposting a single tick runnable. start fixes an end time
 * on the elapsed-realtime clock from the time left and posts the tick at once. Each tick works out
 * the time left from that end time and reposts itself after at most one interval. The last tick
 * clears the running flag and time left, then calls onFinish. pause, resume and cancel all work by
 * removing that one posted runnable and by reading or writing mMillisLeft.
 */
package com.quanotra.particles.template;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down on the main looper that can be paused and resumed: pause keeps the time left, resume
 * goes on from it, cancel stops it for good.
 */
public abstract class CountDownTimer {

    private final long mCountdownInterval;
    private long mMillisLeft;
    private long mStopTimeInFuture;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Time left comes from the fixed end time, not from counting ticks, so a late tick
            // does not make the countdown drift.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mRunning = false;
                mMillisLeft = 0;
                onFinish();
                return;
            }
            // Posted before onTick, so a cancel from onTick removes it.
            mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            onTick(millisLeft);
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisLeft = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        // Removing any pending tick first keeps a second start from running two tick chains at
        // once.
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mRunning = true;
        mHandler.post(mTick);
        return this;
    }

    public final void cancel() {
        mHandler.removeCallbacks(mTick);
        mRunning = false;
        mMillisLeft = 0;
    }

    public final void pause() {
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mRunning = false;
            // Clamped at zero, so pausing after the end time leaves nothing for resume to restart.
            mMillisLeft = Math.max(mStopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        }
    }

    public final void resume() {
        // After cancel or onFinish the time left is 0, so resume does nothing then.
        if (!mRunning && mMillisLeft > 0) {
            start();
        }
    }
}

/*
 * Turns CountDownTimer's remaining-time ticks into elapsed whole seconds, once per second.
 */
package com.brametor.android.utilities.CountUpTimer;

import android.os.CountDownTimer;

public abstract class CountUpTimer extends CountDownTimer {
    private static final long INTERVAL_MS = 1000;
    private final long duration;

    protected CountUpTimer(long durationMs) {
        super(durationMs, INTERVAL_MS);
        duration = durationMs;
    }

    public abstract void onTick(int second);

    @Override
    public void onTick(long msUntilFinished) {
        // Integer division truncates: with a duration of 5000 and 2999 ms left, (5000 - 2999) /
        // 1000 gives 2.
        onTick((int)((duration - msUntilFinished) / 1000));
    }

    @Override
    public void onFinish() {
        onTick((int)(duration/1000));
    }
}

/*
 * A TextView that drives a once-a-second countdown on the main looper. startCountDown disables the
 * view, resets the count to the maximum and runs the first tick at once. Each tick reports the
 * current value and schedules the next, and when the value reaches 0, onFinish runs instead. The
 * callback must be set before starting, because every tick calls it.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.util.CountDownHelper;

/**
 * A TextView that counts down once a second: startCountDown disables it and ticks from the maximum down
 * to 1, then finishes.
 */
public class CountDownView extends TextView {

    public int maxCountDown;
    public long countDownValue;
    public CountDownHelper.ICountDownCallback countDownCallback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countDownValue > 0) {
                // The value is passed and then decremented. With a maximum of 3, onTick receives
                // 3, 2 and 1 at 0 s, 1 s and 2 s, and onFinish runs at 3 s. A maximum of 0
                // finishes at once.
                countDownCallback.onTick(countDownValue--);
                handler.postDelayed(this, 1000);
            } else {
                countDownCallback.onFinish();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxCountDown(int maxCountDown) {
        this.maxCountDown = maxCountDown;
    }

    public void setICountDownCallback(CountDownHelper.ICountDownCallback callback) {
        this.countDownCallback = callback;
    }

    public void startCountDown() {
        setEnabled(false);
        // Removing a pending tick first means a restart in the middle of a countdown runs one
        // chain of ticks, not two.
        handler.removeCallbacks(tick);
        countDownValue = maxCountDown;
        tick.run();
    }
}

/*
 * A holder for the callback interface that CountDownView reports its ticks and its finish to.
 */
package com.cyvolio.niux.mobilegame.sdk.util;

public final class CountDownHelper {

    private CountDownHelper() {
    }

    public interface ICountDownCallback {
        /**
         * @param countDownValue the steps left, from the maximum down to 1
         */
        void onTick(long countDownValue);

        void onFinish();
    }
}

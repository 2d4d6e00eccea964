/*
 * A countdown button for sending verification codes. Both shorter constructors chain into the
 * three-argument one, which sets a maximum of 60 and the initial label.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvolio.niux.mobilegame.sdk.ui.CountDownView;
import com.cyvolio.niux.mobilegame.sdk.util.CountDownHelper;

/**
 * function:发送验证码，倒计时类
 */
public final class VerifyCodeSendView extends CountDownView {

    public VerifyCodeSendView(Context context) {
        this(context, null);
    }

    public VerifyCodeSendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeSendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxCountDown(60);
        setText("获取验证码");
        // Each tick shows the remaining value, so 60 counts down through 59, 58 and so on. On
        // finish the label is restored and the button is enabled again.
        setICountDownCallback(new CountDownHelper.ICountDownCallback() {
            @Override
            public void onTick(long countDownValue) {
                setText(String.format("%s秒后重新获取", countDownValue));
            }

            @Override
            public void onFinish() {
                setText("获取验证码");
                setEnabled(true);
            }
        });
    }
}

/*
 * A captcha dialog that delegates both user actions to a CaptchaListener: tapping the image asks
 * for a new captcha, and tapping confirm passes on the typed text. The owner supplies the image
 * through setCaptchaBitmap or setCaptchaImageResource. It reports a wrong entry through
 * showInputError, which shows the message and clears the field for a retry.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.niux.mobilegame.sdk.ui.BaseDialog;
import com.cyvolio.niux.mobilegame.sdk.util.DipPixelUtil;

/**
 * Asks for the text of a captcha image before another SMS code is sent. Tapping the image asks for a
 * new one.
 */
public class CaptchaDialog extends BaseDialog {

    /**
     * Receives the dialog's two user actions: a tap on the image and a tap on the confirm button.
     */
    public interface CaptchaListener {
        void onRefreshCaptcha();

        void onCaptchaConfirmed(String captcha);
    }

    /**
     * Must be set through setCaptchaListener before the user can tap the image or the button,
     * since both handlers call it directly.
     */
    public CaptchaListener captchaListener;
    public final ImageView captchaImage;
    public final EditText captchaEdit;
    public final TextView errorText;
    public final Button confirmButton;

    public CaptchaDialog(Context context) {
        super(context, "请输入图形验证码");
        captchaImage = new ImageView(context);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaListener.onRefreshCaptcha();
            }
        });
        // The image is fixed at 100 by 40 dp, converted to pixels for this context's screen
        // density.
        layout.addView(captchaImage, new LinearLayout.LayoutParams(DipPixelUtil.dip2px(context, 100f), DipPixelUtil.dip2px(context, 40f)));
        captchaEdit = new EditText(context);
        captchaEdit.setHint("图形验证码");
        layout.addView(captchaEdit);
        errorText = new TextView(context);
        errorText.setTextColor(Color.RED);
        layout.addView(errorText);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and passed on as is. An empty entry is not checked here and
                // reaches the listener as an empty string.
                captchaListener.onCaptchaConfirmed(captchaEdit.getText().toString().trim());
            }
        });
        layout.addView(confirmButton);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    public void setCaptchaBitmap(Bitmap bitmap) {
        captchaImage.setImageBitmap(bitmap);
    }

    public void setCaptchaImageResource(int resId) {
        captchaImage.setImageResource(resId);
    }

    /**
     * Clears the typed text, so the next confirm carries only what the user types after the error.
     */
    public void showInputError(String message) {
        errorText.setText(message);
        captchaEdit.setText("");
    }
}

/*
 * Shows a centered, dimmed login dialog where the user enters a phone number and an SMS
 * verification code, or picks one of the third-party logins that LoginManager runs. initUi wires
 * the views. onCreate registers this activity as a login listener and installs loginCallback, and
 * onDestroy removes both, so results reach it only while it is alive. Sending a code can require a
 * captcha: result code 6 opens a CaptchaDialog, requestCaptcha delivers the image through
 * onCaptchaFetched, and the typed text returns through sendVerifyCode together with the stored
 * captchaToken. A successful send stores verifyToken, login passes it to loginWithVerifyCode, and
 * a successful login reported through onUserLoginResult closes the activity.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.xovs.common.base.XLLog;
import com.cyvolio.niux.mobilegame.sdk.R;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.ui.BaseActivity;
import com.cyvolio.niux.mobilegame.sdk.util.ToastUtils;
import com.cyvolio.niux.mobilegame.sdk.util.system.NetworkHelper;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

public class LoginActivity extends BaseActivity implements NiuxMobileGameLoginListener {

    /**
     * Both strings are built once, when the class is initialized, so they carry the game id that
     * UserManager holds at that moment; later changes to the id are not picked up.
     */
    public static final String USER_AGREEMENT_URL = "https://games.example/policy/game-independent-user-agreement?game_id=" + core.UserManager.getInstance().getGameId();
    public static final String PRIVACY_POLICY_URL = "https://games.example/policy/game-independent-privacy?game_id=" + core.UserManager.getInstance().getGameId();

    /**
     * 外部调用启动LoginActivity
     */
    public static void start(Context context) {
        // A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android requires
        // a new task when startActivity is called from such a context; from an Activity the flag
        // value is 0, so no flag is added.
        context.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public Context context;

    public View loginEditLayout;
    public ImageView weixinLoginIcon;
    public ImageView qqLoginIcon;
    public ImageView xunleiLoginIcon;
    public ImageView otherLoginIcon;
    public TextView enterGameText;
    public ProtocolAgreeCheckView protocolCheckView;

    public TextInputLayout accountInputLayout;

    public TextInputLayout passwordInputLayout;
    public EditText accountEditText;
    public EditText passwordEditText;
    public VerifyCodeSendView verifyCodeSendView;

    /**
     * Set only after a captcha image decodes successfully, reset to "" on any captcha failure, and
     * sent with every verify-code request.
     */
    public String captchaToken = "";
    public String verifyToken = "";
    /**
     * Stays null until the first code 6 result; showCaptchaDialog replaces it each time that code
     * arrives.
     */
    public CaptchaDialog captchaDialog;

    @Override
    public String getLayoutId() {
        return "activity_login_phone";
    }

    @Override
    public void initUi() {
        // One listener serves every login button: it clears any shown error first, then dispatches
        // on the view id.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError(null);
                int id = v.getId();
                if (id == R.id.third_login_weixin) {
                    LoginManager.getInstance().loginWithWeixin();
                } else if (id == R.id.third_login_qq) {
                    LoginManager.getInstance().loginWithQq();
                } else if (id == R.id.third_login_xunlei) {
                    LoginManager.getInstance().loginWithXunlei();
                } else if (id == R.id.third_login_other) {
                    LoginAndRegisterActivity.start(LoginActivity.this);
                } else if (id == R.id.tv_enter_game) {
                    login();
                }
            }
        };

        loginEditLayout = xlFindViewById("layout_login_edit_text");
        weixinLoginIcon = (ImageView) xlFindViewById("third_login_weixin");
        qqLoginIcon = (ImageView) xlFindViewById("third_login_qq");
        xunleiLoginIcon = (ImageView) xlFindViewById("third_login_xunlei");
        otherLoginIcon = (ImageView) xlFindViewById("third_login_other");
        enterGameText = (TextView) xlFindViewById("tv_enter_game");
        protocolCheckView = (ProtocolAgreeCheckView) xlFindViewById("tv_protocol_check");
        // The other-login icon gets the listener directly, while the remaining buttons are
        // attached through protocolCheckView.bindAgreementClick.
        otherLoginIcon.setOnClickListener(onClickListener);
        protocolCheckView.bindAgreementClick(weixinLoginIcon,onClickListener);
        protocolCheckView.bindAgreementClick(qqLoginIcon,onClickListener);
        protocolCheckView.bindAgreementClick(xunleiLoginIcon,onClickListener);
        protocolCheckView.bindAgreementClick(enterGameText,onClickListener);

        accountInputLayout = (TextInputLayout) xlFindViewById("login_account_input_layout");
        accountEditText = (EditText) xlFindViewById("et_login_account");
        // The longer prompt hint appears only when the field loses focus while empty; otherwise
        // the short label is used. The hint is orange while focused and gray when not.
        accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(accountEditText.getText())) {
                    accountInputLayout.setHint("输入手机号注册/登录");
                } else {
                    accountInputLayout.setHint("手机号");
                }
                if (hasFocus) {
                    accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.orange)));
                } else {
                    accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
                }
            }
        });
        passwordInputLayout = (TextInputLayout) xlFindViewById("login_password_input_layout");
        passwordEditText = (EditText) xlFindViewById("et_password");
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.orange)));
                } else {
                    passwordInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
                }
                // The code field's hint is set on every focus change, whether focus was gained or
                // lost.
                passwordInputLayout.setHint("验证码");
            }
        });

        // Editing either field clears the error state through showError(null).
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                showError(null);
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                showError(null);
            }
        });

        // Tapping this view sends a code with empty captcha text, which is the first attempt
        // before any captcha has been asked for.
        verifyCodeSendView = findViewById(R.id.un_bind_verify_code_view);
        verifyCodeSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode("");
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The window is centered, spans the full width, wraps its height and dims what lies behind
        // by 0.4, and a tap outside it closes the activity.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().dimAmount = 0.4f;
        // Must stay paired with the removal in onDestroy, otherwise the manager keeps calling a
        // destroyed activity.
        LoginManager.getInstance().addLoginListener(this);
        LoginManager.getInstance().setLoginCallback(loginCallback);
        setFinishOnTouchOutside(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(this);
        LoginManager.getInstance().setLoginCallback(null);
    }

    /**
     * NiuxMobileGameLoginListener
     */
    @Override
    public void onUserLoginResult(boolean success, int resultCode, String msg, LoginUser user) {
        // Only success closes the screen; a failure shows msg as a long toast and leaves the form
        // open.
        if (success) {
            finish();
        } else {
            ToastUtils.longToast(context, msg);
        }
    }

    @Override
    public void onUserLogout() {
        // do nothing
    }

    /**
     * Checks run in this order: both fields non-empty, the phone passes isValidPhoneNumber, the
     * network is available. The first failure shows its message and stops, so an empty code with a
     * bad phone number gets the empty-field message rather than the phone message.
     */
    public final void login() {
        String phone = accountEditText.getText().toString().trim();
        String code = passwordEditText.getText().toString().trim();
        if (phone.isEmpty() || code.isEmpty()) {
            showError("请输入账号和验证码");
            return;
        }
        if (!LoginManager.isValidPhoneNumber(phone)) {
            showError("请输入正确的手机号");
            return;
        }
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showError("无网络连接");
            return;
        }
        hideKeyboard();
        // verifyToken is whatever the last successful send returned, and stays "" until a send
        // succeeds.
        LoginManager.getInstance().loginWithVerifyCode(phone, code, verifyToken);
    }

    /**
     * Every error is shown in the account field's hint, including errors about the code. null
     * restores the normal hint by the same rule as the focus listener and turns both hint colors
     * gray. A message turns the hint red and moves focus to the account field when it is empty.
     */
    public final void showError(@Nullable String message) {
        if (message == null) {
            if (!accountInputLayout.hasFocus() && TextUtils.isEmpty(accountEditText.getText())) {
                accountInputLayout.setHint("输入手机号注册/登录");
            } else {
                accountInputLayout.setHint("手机号");
            }
            accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
            passwordInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
        } else {
            if (TextUtils.isEmpty(accountEditText.getText())) {
                accountEditText.requestFocus();
            }
            accountInputLayout.setHint(message);
            accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.RED));
        }
    }

    /**
     * Unlike login, this checks the network before the phone number and does not check the code
     * field. Errors are cleared right after the request is issued, and the result comes back later
     * through onSendCodeResult.
     */
    public final void sendVerifyCode(String captchaText) {
        String phone = accountEditText.getText().toString().trim();
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showError("无网络连接");
            return;
        }
        if (!LoginManager.isValidPhoneNumber(phone)) {
            showError("请输入正确的手机号");
            return;
        }
        //发送验证码
        LoginManager.getInstance().sendVerifyCode(phone, captchaToken, captchaText);
        showError(null);
    }

    /**
     * The captcha counts as fetched only when errorCode is 0 and the bytes decode to a bitmap.
     * Null data, undecodable bytes or a non-zero code all go to showCaptchaFailure. The token is
     * stored even when no dialog exists.
     */
    public final void onCaptchaFetched(int errorCode, byte[] imgData, String token) {
        if (errorCode == 0) {
            if (imgData == null) {
                showCaptchaFailure();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
            if (bitmap == null) {
                showCaptchaFailure();
                return;
            }
            if (captchaDialog != null) {
                captchaDialog.setCaptchaBitmap(bitmap);
            }
            captchaToken = token;
        } else {
            showCaptchaFailure();
        }

    }

    /**
     * Clearing the token means the next send carries "" rather than a token for an image that
     * failed.
     */
    public final void showCaptchaFailure() {
        if (captchaDialog != null) {
            captchaDialog.setCaptchaImageResource(R.drawable.bg_validcode_fail);
        }
        showError("获取验证码失败，请稍后重试！");
        captchaToken = "";
    }

    public final void onSendCodeResult(int errorCode, String errorMsg, String verifyToken) {
        switch (errorCode) {
            // A successful send stores the token for login, clears and focuses the code field,
            // starts the resend countdown and closes any captcha dialog.
            case 0: {
                this.verifyToken = verifyToken;
                passwordEditText.setText("");
                passwordEditText.requestFocus();
                verifyCodeSendView.startCountDown();
                dismissCaptchaDialog();
                ToastUtils.shortToast(this, "验证码已发送");
                break;
            }
            // Code 33 is read by context. With the dialog showing, it means a wrong captcha, so
            // the dialog shows an error and a new image is fetched. Without the dialog, the
            // daily-limit message is shown in the account field.
            case 33: {
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    captchaDialog.showInputError("验证码输入错误");
                    LoginManager.getInstance().requestCaptcha();
                } else {
                    showError("该手机号验证码接收已达今日上限");
                }

                break;
            }
            // Code 6 opens a fresh captcha dialog and fetches its image. The typed captcha then
            // comes back through sendVerifyCode(captchaText).
            case 6: {
                showCaptchaDialog();
                LoginManager.getInstance().requestCaptcha();
                break;
            }
            // Any other code closes the dialog and shows the manager's message as the error.
            default: {
                dismissCaptchaDialog();
                showError(errorMsg);
            }
        }
    }

    /**
     * Codes 0 and 34 show nothing here; 34 is only logged. Every other code shows errorMsg.
     */
    public final void onLoginResult(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 0:
                // do nothing
                break;
            case 34:
                // 已注册
                XLLog.d("LoginActivity", " verify code ERR_REGED_MSG");
                break;
            default:
                showError(errorMsg);
                break;
        }
        // Code 33 has already shown its message through the default branch; it also clears the
        // code field and forces the keyboard open so the code can be typed again.
        if (errorCode == 33) {
            passwordEditText.setText("");
            passwordEditText.requestFocus();
            showKeyboard(passwordEditText);
        }
    }

    /**
     * Both fields are hidden from because either of them may hold focus when login runs.
     */
    public final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(accountEditText.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
    }

    public final void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Routes the manager's three callbacks to the handlers above. onCaptchaResult passes its
     * result string as the captcha token and ignores action and tag.
     */
    public LoginCallbacks.LoginCallback loginCallback = new LoginCallbacks.LoginCallback() {
        @Override
        public void onSendVerifyCodeResult(int errorCode, String result, String verifyToken) {
            onSendCodeResult(errorCode, result, verifyToken);
        }

        @Override
        public void onCaptchaResult(int errorCode, String result, int action, byte[] captchaBitmap, Object tag) {
            onCaptchaFetched(errorCode, captchaBitmap, result);

        }

        @Override
        public void onVerifyCodeLoginResult(int errorCode, String result) {
            onLoginResult(errorCode, result);

        }
    };

    /**
     * An open dialog is dismissed before a fresh one replaces it, so only one is visible. Refresh
     * fetches a new image, and confirm sends the code with the typed text and the current
     * captchaToken.
     */
    public final void showCaptchaDialog() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(this);
        captchaDialog.setCaptchaListener(new CaptchaDialog.CaptchaListener() {
            @Override
            public void onRefreshCaptcha() {
                LoginManager.getInstance().requestCaptcha();
            }

            @Override
            public void onCaptchaConfirmed(String captchaText) {
                sendVerifyCode(captchaText);
            }
        });
        captchaDialog.show();
    }

    public final void dismissCaptchaDialog() {
        // The reference is kept after dismissing, so code 33 checks isShowing to tell an open
        // dialog.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
    }
}

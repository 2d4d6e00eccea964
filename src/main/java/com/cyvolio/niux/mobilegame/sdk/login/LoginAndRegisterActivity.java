/*
 * A dialog-style activity that lets the user either log in or register with an account name and
 * password. onCreate centres and dims the window and registers the activity as LoginManager's
 * login listener. initUi looks up views by layout name and wires the focus, text and click
 * listeners. submit validates the fields and then calls LoginManager.login or register. The
 * outcome comes back through onUserLoginResult, which finishes on success or shows the message as
 * a red account hint. isRegisterMode, flipped only by toggleMode, picks the button labels, whether
 * the forget-password link shows, whether the password format is checked, and which LoginManager
 * call submit makes.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.cyvolio.niux.mobilegame.sdk.R;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.ui.BaseActivity;
import com.cyvolio.niux.mobilegame.sdk.util.system.NetworkHelper;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;
import com.cyvolio.niux.mobilegame.sdk.web.UserAccountBindMobileActivity;

public class LoginAndRegisterActivity extends BaseActivity implements NiuxMobileGameLoginListener, View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        // Starting an activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK; from an Activity no flag is added, so the screen joins the
        // caller's task.
        intent.addFlags((context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window attributes are edited in place after super.onCreate: a full-width,
        // content-height window centred on screen, with the content behind it dimmed by 40%.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().dimAmount = 0.4f;
        // Routes login and register results to onUserLoginResult below.
        LoginManager.getInstance().setLoginListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * false means login mode; read by submit and by the password watcher to decide validation and
     * forget-link visibility.
     */
    public boolean isRegisterMode = false;
    public LinearLayout switchLayout;
    public ImageView switchIcon;
    public TextView switchButton;

    public ProtocolAgreeCheckView protocolCheckView;
    public TextView enterGameButton;

    public TextInputLayout accountInputLayout;
    public EditText accountEdit;
    public TextInputLayout passwordInputLayout;
    public EditText passwordEdit;
    public TextView forgetPasswordView;

    public ImageView closeView;
    public ImageView deleteNameView;
    public ImageView deletePasswordView;

    @Override
    public void initUi() {
        switchLayout = (LinearLayout) xlFindViewById("switch_layout");
        switchLayout.setOnClickListener(this);
        switchIcon = (ImageView) xlFindViewById("switch_icon");
        switchButton = (TextView) xlFindViewById("switch_btn");

        protocolCheckView = (ProtocolAgreeCheckView) xlFindViewById("tv_protocol_check");
        enterGameButton = (TextView) xlFindViewById("tv_enter_game");

        accountInputLayout = (TextInputLayout) xlFindViewById("login_account_input_layout");
        accountEdit = (EditText) xlFindViewById("et_login_account");
        // An empty, unfocused field gets the longer prompt hint; otherwise the short label is
        // used. The hint colour is orange while focused and gray otherwise.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(accountEdit.getText())) {
                    accountInputLayout.setHint("请输入账号");
                } else {
                    accountInputLayout.setHint("账号");
                }
                if (hasFocus) {
                    accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.orange)));
                } else {
                    accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
                }
            }
        });
        passwordInputLayout = (TextInputLayout) xlFindViewById("login_password_input_layout");
        passwordEdit = (EditText) xlFindViewById("et_password");
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(passwordEdit.getText())) {
                    passwordInputLayout.setHint("请输入密码");
                } else {
                    passwordInputLayout.setHint("密码");
                }
                if (hasFocus) {
                    passwordInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.orange)));
                } else {
                    passwordInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
                }
            }
        });
        // Any edit calls updateAccountHint(null), which drops a red error hint as soon as the user
        // starts correcting input.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateAccountHint(null);
                // deleteNameView is assigned further down in initUi; this only works because text
                // changes arrive after initUi has returned.
                deleteNameView.setVisibility(editable.toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password watcher also resets the account hint, because every error, password
                // ones included, is shown on the account layout.
                updateAccountHint(null);
                deletePasswordView.setVisibility(editable.toString().isEmpty() ? View.GONE : View.VISIBLE);
                // The forget link shows only for an empty password in login mode; typing a single
                // character hides it, and clearing the field brings it back.
                forgetPasswordView.setVisibility(editable.toString().isEmpty() && !isRegisterMode ? View.VISIBLE : View.GONE);
            }
        });
        forgetPasswordView = (TextView) xlFindViewById("tv_forget_password");
        forgetPasswordView.setOnClickListener(this);

        closeView = (ImageView) xlFindViewById("iv_close");
        closeView.setOnClickListener(this);
        deleteNameView = (ImageView) xlFindViewById("iv_delete_name");
        deleteNameView.setOnClickListener(this);
        deletePasswordView = (ImageView) xlFindViewById("iv_delete_password");
        deletePasswordView.setOnClickListener(this);

        // The enter button's click is gated by the agreement checkbox: submit runs only when it is
        // checked, otherwise the protocol view shakes and shows a toast.
        protocolCheckView.bindAgreementClick(enterGameButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "activity_login_and_register";
    }

    @Override
    public void onUserLoginResult(boolean success, int code, String message, LoginUser user) {
        if (success) {
            finish();
        } else {
            // Either code 0x03000007 or that conflict message is replaced with the
            // already-registered text before it is shown.
            if (code == 0x03000007 || TextUtils.equals(message, "操作冲突，内容已存在")) {
                message = "该账号已被注册";
            }
            // Failures do not close the dialog; the message replaces the account hint in red.
            updateAccountHint(message);
        }
    }

    @Override
    public void onUserLogout() {

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity, so each field above must already hold the inflated
        // view.
        if (v == closeView) {
            finish();
        } else if (v == deleteNameView) {
            accountEdit.setText("");
        } else if (v == deletePasswordView) {
            passwordEdit.setText("");
        } else if (v == switchLayout) {
            toggleMode();
        } else if (v == forgetPasswordView) {
            // Opens the bind-mobile screen for a result with request code 0x0064 (100).
            UserAccountBindMobileActivity.startForResult(this, 0x0064);
        }
    }

    /**
     * 切换 登录 / 注册 模式
     */
    public final void toggleMode() {
        isRegisterMode = !isRegisterMode;
        updateAccountHint(null);
        // Clearing the password fires its watcher, which resets the hint again. For the now-empty
        // password it also sets the forget link to visible only in login mode, the same result the
        // branches below set explicitly.
        passwordEdit.setText("");
        if (isRegisterMode) {
            // 当前注册模式
            switchButton.setText("去登录");
            enterGameButton.setText("迅雷游戏账号注册");
            forgetPasswordView.setVisibility(View.GONE);
        } else {
            // 当前登录模式
            switchButton.setText("去注册");
            enterGameButton.setText("迅雷游戏账号登录");
            forgetPasswordView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新账号输入框提示，如果传入的提示为null，则切换为正常的登录提示
     *
     * @param hint 提示动态内容
     */
    public final void updateAccountHint(@Nullable String hint) {
        if (hint == null) {
            // 还原到常规提示
            if (accountInputLayout.hasFocus() || !TextUtils.isEmpty(accountEdit.getText())) {
                accountInputLayout.setHint("账号");
            } else {
                accountInputLayout.setHint("请输入账号");
            }
            accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
            passwordInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.ui_text_gray)));
            return;
        }

        // 切换到异常提示状态
        if (TextUtils.isEmpty(accountEdit.getText())) {
            accountEdit.requestFocus();
        }
        accountInputLayout.setHint(hint);
        accountInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(Color.RED));
    }

    /**
     * 确认提交操作
     */
    public final void submit() {
        // Values are trimmed, so whitespace-only input counts as empty and surrounding spaces are
        // never sent.
        String accountName = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (accountName.isEmpty() || password.isEmpty()) {
            updateAccountHint("请输入账号和密码");
            return;
        }
        // The format check applies only in register mode; login sends any non-empty password.
        if (!LoginManager.isValidPassword(password) && isRegisterMode) {
            updateAccountHint("请输入6-20位数字和字母组成");
            return;
        }

        // The network check comes last, so input errors are reported even while offline.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            updateAccountHint("无网络连接");
            return;
        }

        hideKeyboard();
        if (isRegisterMode) {
            // 注册逻辑
            LoginManager.getInstance().register(accountName, password);
        } else {
            // 登录逻辑
            LoginManager.getInstance().login(accountName, password);
        }
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hidden once per field's window token.
        imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    /**
     * 展示对应输入框的键盘
     *
     * @param view 对应的输入框
     */
    public final void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, as hideKeyboard does.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}

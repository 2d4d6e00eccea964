/*
 * A singleton that runs sign-in calls against the sign-in server and delivers the answers on the
 * main thread. Each call blocks the caller while the server answers; only the delivery is posted
 * to the main looper. SMS-code and captcha answers go to the single loginCallback. Every login
 * result goes to the added listeners and then to loginListener, and a successful one is stored in
 * UserManager first. Account, registration and platform logins tell only the listeners.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;
import com.cyvolio.niux.mobilegame.server.SignInServer;

import core.UserManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signs the user in through the sign-in service. Results reach the callback and the listeners later, on
 * the main thread; on success the user is stored in UserManager first.
 */
public final class LoginManager {

    private static final LoginManager instance = new LoginManager();

    /**
     * Posting through the main looper means every callback and listener runs on the main thread,
     * whatever thread made the request.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can add or remove listeners, itself included, while a result is
     * being delivered, without disturbing the loop.
     */
    public final List<NiuxMobileGameLoginListener> loginListeners = new CopyOnWriteArrayList<>();
    /** The account screen's listener, told of every result beside the added listeners. */
    public NiuxMobileGameLoginListener loginListener;
    /**
     * Only one callback is kept; setting a new one replaces the old. When it is null, SMS and
     * captcha answers are dropped.
     */
    public LoginCallbacks.LoginCallback loginCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * 11 digits, the first of them 1.
     */
    public static boolean isValidPhoneNumber(String phone) {
        // matches needs the whole string to fit, so "12345678901" passes while a 12-digit string
        // or one with spaces fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6 to 20 digits and letters.
     */
    public static boolean isValidPassword(String password) {
        // "abc123" passes, "abc12" is too short and "abc_123" fails on the underscore. The whole
        // string must match.
        return password != null && password.matches("[0-9A-Za-z]{6,20}");
    }

    public void addLoginListener(NiuxMobileGameLoginListener listener) {
        // A listener that is already registered is not added again, so it hears each result only
        // once.
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(NiuxMobileGameLoginListener listener) {
        loginListeners.remove(listener);
    }

    public void setLoginListener(NiuxMobileGameLoginListener listener) {
        loginListener = listener;
    }

    public void setLoginCallback(LoginCallbacks.LoginCallback callback) {
        loginCallback = callback;
    }

    public void sendVerifyCode(String phone, String captchaToken, String captchaText) {
        // On success the answer's token is the verify token the screen later passes back to
        // loginWithVerifyCode.
        final SignInServer.Answer answer = SignInServer.sendSmsCode(phone, captchaToken, captchaText);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    loginCallback.onSendVerifyCodeResult(answer.code, answer.message, answer.token);
                }
            }
        });
    }

    public void requestCaptcha() {
        final SignInServer.Answer answer = SignInServer.newCaptcha();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    // The captcha token travels in the result parameter. The action is always 0
                    // and the tag always null here.
                    loginCallback.onCaptchaResult(answer.code, answer.token, 0, answer.image, null);
                }
            }
        });
    }

    public void loginWithVerifyCode(String phone, String code, String verifyToken) {
        // The SMS login is the only call that tells both the screen's callback and the login
        // listeners.
        final SignInServer.Answer answer = SignInServer.loginWithSmsCode(phone, code, verifyToken);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    loginCallback.onVerifyCodeLoginResult(answer.code, answer.message);
                }
                tellListeners(answer);
            }
        });
    }

    public void login(String account, String password) {
        // Only the listeners hear this result; loginCallback is not called.
        postToListeners(SignInServer.login(account, password));
    }

    public void register(String account, String password) {
        postToListeners(SignInServer.register(account, password));
    }

    public void loginWithWeixin() {
        postToListeners(SignInServer.loginWithPlatform("weixin"));
    }

    public void loginWithQq() {
        postToListeners(SignInServer.loginWithPlatform("qq"));
    }

    public void loginWithXunlei() {
        postToListeners(SignInServer.loginWithPlatform("xunlei"));
    }

    private void postToListeners(final SignInServer.Answer answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tellListeners(answer);
            }
        });
    }

    private void tellListeners(SignInServer.Answer answer) {
        // A non-null user id is the only test of success, whatever the answer's code. A failure
        // leaves any stored user as it was.
        boolean success = answer.userId != null;
        LoginUser user = success ? new LoginUser(answer.userId) : null;
        if (success) {
            // The user is stored before any listener runs, so listeners that read UserManager
            // already see the new user.
            UserManager.getInstance().setUserInfo(user);
        }
        for (NiuxMobileGameLoginListener listener : loginListeners) {
            listener.onUserLoginResult(success, answer.code, answer.message, user);
        }
        // loginListener is skipped when it is also in the list, so no listener is told the same
        // result twice.
        if (loginListener != null && !loginListeners.contains(loginListener)) {
            loginListener.onUserLoginResult(success, answer.code, answer.message, user);
        }
    }
}

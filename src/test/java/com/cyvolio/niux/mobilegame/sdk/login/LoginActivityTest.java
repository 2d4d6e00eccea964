/*
 * Exercises the phone sign-in screen against SignInServer through Robolectric: SMS codes, the
 * resend countdown, captcha prompts, the daily code limit, input checks and platform icons.
 * Results arrive through posted main-looper tasks, so each action is followed by idle before its
 * effects are asserted. The listener registered in setUp turns every login result into one string,
 * the user id or failed plus the message. The told list therefore records what the SDK reported
 * and in what order.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;
import com.cyvolio.niux.mobilegame.server.SignInServer;

import com.cyvolio.niux.mobilegame.sdk.R;

import core.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Static so numbers keep rising across test instances; each test asks for a code for a phone
     * never used before.
     */
    private static int nextPhone = 0;

    /**
     * Captured when the test instance is created so tearDown can restore any limit a test changed.
     */
    private final int dailyCodeLimit = SignInServer.dailyCodeLimit;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    private final List<String> told = new ArrayList<>();
    private final NiuxMobileGameLoginListener listener = new NiuxMobileGameLoginListener() {
        @Override
        public void onUserLoginResult(boolean success, int resultCode, String msg, LoginUser user) {
            told.add(success ? user.userId : "failed " + msg);
        }

        @Override
        public void onUserLogout() {
        }
    };

    @Before
    public void setUp() {
        UserManager.getInstance().setGameId("10086");
        UserManager.getInstance().setUserInfo(null);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        LoginManager.getInstance().addLoginListener(listener);
    }

    @After
    public void tearDown() {
        SignInServer.dailyCodeLimit = dailyCodeLimit;
        // LoginManager keeps listeners beyond this activity, so removing this one stops later
        // tests from adding to told.
        LoginManager.getInstance().removeLoginListener(listener);
        controller.pause().stop().destroy();
    }

    private static String newPhone() {
        // Pads the counter to eight digits after 139, so the first call gives 13900000001, eleven
        // digits starting with 1 as the phone rule requires.
        return String.format("139%08d", ++nextPhone);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String hint() {
        return activity.accountInputLayout.getHint().toString();
    }

    private String sendCode() {
        String phone = newPhone();
        activity.accountEditText.setText(phone);
        activity.verifyCodeSendView.performClick();
        idle();
        return phone;
    }

    @Test
    public void phoneSignsInWithSmsCode() {
        String phone = sendCode();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The send button counts down from 60 seconds while disabled; after 61 seconds in all it
        // reads and works as the send button again.
        assertEquals("60秒后重新获取", activity.verifyCodeSendView.getText().toString());
        assertFalse(activity.verifyCodeSendView.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", activity.verifyCodeSendView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", activity.verifyCodeSendView.getText().toString());
        assertTrue(activity.verifyCodeSendView.isEnabled());

        activity.passwordEditText.setText(SignInServer.smsCodes.get(phone));
        activity.protocolCheckView.checkBox.setChecked(true);
        activity.enterGameText.performClick();
        // The login result is posted, so nobody is told until the main looper runs.
        assertTrue(told.isEmpty());
        idle();
        assertEquals(List.of("phone:" + phone), told);
        assertEquals("phone:" + phone, UserManager.getInstance().getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeShowsServerErrorAndClearsCode() {
        String phone = sendCode();
        String code = SignInServer.smsCodes.get(phone);
        // Swaps the first digit for a different one, 1 becoming 2 and anything else becoming 1, so
        // the entered code always differs.
        activity.passwordEditText.setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        activity.protocolCheckView.checkBox.setChecked(true);
        activity.enterGameText.performClick();
        idle();
        // A refused code clears the code field, passes the server's message to the listener and a
        // toast, and keeps the screen open with nobody signed in.
        assertEquals("", activity.passwordEditText.getText().toString());
        assertEquals(List.of("failed 验证码错误"), told);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void inputChecksShowTheirHints() {
        activity.protocolCheckView.checkBox.setChecked(true);
        activity.enterGameText.performClick();
        assertEquals("请输入账号和验证码", hint());

        activity.accountEditText.setText("23800000000");
        activity.passwordEditText.setText("123456");
        activity.enterGameText.performClick();
        assertEquals("请输入正确的手机号", hint());

        activity.accountEditText.setText("13800000000");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes both entering the game and sending a code stop at the
        // no-network hint.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.enterGameText.performClick();
        assertEquals("无网络连接", hint());
        activity.verifyCodeSendView.performClick();
        assertEquals("无网络连接", hint());
    }

    @Test
    public void phoneNumberRule() {
        assertTrue(LoginManager.isValidPhoneNumber("13800000000"));
        assertFalse(LoginManager.isValidPhoneNumber("1380000000"));
        assertFalse(LoginManager.isValidPhoneNumber("138000000001"));
        assertFalse(LoginManager.isValidPhoneNumber("23800000000"));
        assertFalse(LoginManager.isValidPhoneNumber("1380000000a"));
    }

    @Test
    public void listenersAreToldOnceUntilRemoved() {
        // Adding the same listener a second time does not make it called twice, and one removal is
        // enough to stop it.
        LoginManager.getInstance().addLoginListener(listener);
        LoginManager.getInstance().loginWithXunlei();
        idle();
        assertEquals(1, told.size());
        LoginManager.getInstance().removeLoginListener(listener);
        LoginManager.getInstance().loginWithXunlei();
        idle();
        assertEquals(1, told.size());
    }

    @Test
    public void captchaGuardsTheSecondCode() {
        sendCode();
        // A second code request shows the captcha dialog with a bitmap image and stores a captcha
        // token.
        activity.verifyCodeSendView.performClick();
        idle();
        CaptchaDialog dialog = activity.captchaDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.captchaImage.getDrawable() instanceof BitmapDrawable);
        String firstToken = activity.captchaToken;

        dialog.captchaEdit.setText("0000");
        dialog.confirmButton.performClick();
        idle();
        assertEquals("验证码输入错误", dialog.errorText.getText().toString());
        // A wrong answer shows the error, keeps the dialog open and replaces the token, so the
        // right answer must be looked up under the new token.
        assertNotEquals(firstToken, activity.captchaToken);
        assertTrue(dialog.isShowing());

        dialog.captchaEdit.setText(SignInServer.captchas.get(activity.captchaToken));
        dialog.confirmButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("60秒后重新获取", activity.verifyCodeSendView.getText().toString());

        // With a limit of 2 and two codes already sent to this phone, the request after the
        // 61-second countdown is refused with the daily limit hint.
        SignInServer.dailyCodeLimit = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        activity.verifyCodeSendView.performClick();
        idle();
        assertEquals("该手机号验证码接收已达今日上限", hint());
    }

    @Test
    public void captchaImageThatFailsShowsPlaceholder() {
        activity.showCaptchaDialog();
        // A captcha result whose last two arguments are null shows the fail placeholder, the
        // failure hint and clears the stored token.
        activity.loginCallback.onCaptchaResult(0, "token", 0, null, null);
        Bitmap shown = ((BitmapDrawable) activity.captchaDialog.captchaImage.getDrawable()).getBitmap();
        assertEquals(R.drawable.bg_validcode_fail, shadowOf(shown).getCreatedFromResId());
        assertEquals("获取验证码失败，请稍后重试！", hint());
        assertEquals("", activity.captchaToken);
    }

    @Test
    public void dailyLimitShowsItsHint() {
        SignInServer.dailyCodeLimit = 1;
        sendCode();
        activity.verifyCodeSendView.performClick();
        idle();
        // With a limit of 1 the second request is refused before any captcha dialog is created.
        assertNull(activity.captchaDialog);
        assertEquals("该手机号验证码接收已达今日上限", hint());
    }

    @Test
    public void platformIconsSignInThroughTheirPlatform() {
        activity.protocolCheckView.checkBox.setChecked(true);
        activity.weixinLoginIcon.performClick();
        idle();
        assertTrue(UserManager.getInstance().getUserId().startsWith("weixin:"));
        // The screen is finishing after the first platform sign-in, yet the next icons still sign
        // in, each user id carrying its platform prefix.
        assertTrue(activity.isFinishing());
        activity.qqLoginIcon.performClick();
        idle();
        assertTrue(UserManager.getInstance().getUserId().startsWith("qq:"));
        activity.xunleiLoginIcon.performClick();
        idle();
        assertTrue(UserManager.getInstance().getUserId().startsWith("xunlei:"));
        assertEquals(3, told.size());

        // The other icon opens the account and password screen instead of signing in.
        activity.otherLoginIcon.performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPlatformSignInToastsAndStays() {
        SignInServer.declinedPlatforms.add("qq");
        try {
            activity.protocolCheckView.checkBox.setChecked(true);
            activity.qqLoginIcon.performClick();
            idle();
            assertEquals("已取消授权登录", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertNull(UserManager.getInstance().getUserInfo());
        } finally {
            // declinedPlatforms is static, so qq is removed in finally even when an assertion
            // fails.
            SignInServer.declinedPlatforms.remove("qq");
        }
    }
}

/*
 * Exercises the account and password screen, whose switch toggles between a register mode and a
 * sign-in mode. Each test opens a fresh screen with the agreement box already ticked, fills both
 * fields, clicks enter and idles the main looper before checking the result. Accounts registered
 * in one screen stay known to SignInServer for later screens. That lets a test register first and
 * then sign in, or collide with the same name.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.cyvolio.niux.mobilegame.sdk.web.UserAccountBindMobileActivity;
import com.cyvolio.niux.mobilegame.sdk.web.XLWebViewActivity;

import core.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    /**
     * Static so every test registers an account name no earlier test has taken.
     */
    private static int nextAccount = 0;

    private LoginAndRegisterActivity activity;

    @Before
    public void setUp() {
        UserManager.getInstance().setGameId("10086");
        UserManager.getInstance().setUserInfo(null);
        activity = open();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().setLoginListener(null);
    }

    private static LoginAndRegisterActivity open() {
        LoginAndRegisterActivity screen = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // Ticks the agreement so submits reach the field and server checks instead of stopping at
        // the agreement prompt.
        screen.protocolCheckView.checkBox.setChecked(true);
        return screen;
    }

    private static String newAccount() {
        return "player" + (++nextAccount);
    }

    private static void submit(LoginAndRegisterActivity screen, String account, String password) {
        screen.accountEdit.setText(account);
        screen.passwordEdit.setText(password);
        screen.enterGameButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String hint() {
        return activity.accountInputLayout.getHint().toString();
    }

    @Test
    public void registeredAccountSignsIn() {
        String account = newAccount();
        // One click on the switch enters register mode, so this submit registers the account and
        // signs in with it.
        activity.switchLayout.performClick();
        submit(activity, account, "abc123");
        assertTrue(activity.isFinishing());
        assertEquals("account:" + account, UserManager.getInstance().getUserId());

        // Clearing the user and opening a new screen, which starts in sign-in mode, shows the
        // registered password works for a later sign-in.
        UserManager.getInstance().setUserInfo(null);
        LoginAndRegisterActivity again = open();
        submit(again, account, "abc123");
        assertTrue(again.isFinishing());
        assertEquals("account:" + account, UserManager.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordShowsServerMessageInRed() {
        String account = newAccount();
        activity.switchLayout.performClick();
        submit(activity, account, "abc123");
        activity = open();
        submit(activity, account, "abc124");
        assertFalse(activity.isFinishing());
        assertEquals("账号或密码错误", hint());
        // The server's message replaces the hint and is drawn in red.
        assertEquals(Color.RED, activity.accountInputLayout.getDefaultHintTextColor().getDefaultColor());
    }

    @Test
    public void modeSwitchAppliesPasswordRuleToRegisterOnly() {
        activity.switchLayout.performClick();
        assertEquals("去登录", activity.switchButton.getText().toString());
        assertEquals("迅雷游戏账号注册", activity.enterGameButton.getText().toString());
        assertEquals(View.GONE, activity.forgetPasswordView.getVisibility());
        submit(activity, newAccount(), "abc");
        // In register mode the three-character password fails the local password rule.
        assertEquals("请输入6-20位数字和字母组成", hint());

        activity.switchLayout.performClick();
        assertEquals("去注册", activity.switchButton.getText().toString());
        assertEquals("迅雷游戏账号登录", activity.enterGameButton.getText().toString());
        assertEquals(View.VISIBLE, activity.forgetPasswordView.getVisibility());
        submit(activity, newAccount(), "abc");
        // In sign-in mode the same short password is not checked locally; the unknown account gets
        // the server's wrong account or password message.
        assertEquals("账号或密码错误", hint());
    }

    @Test
    public void takenAccountAndEmptyFields() {
        String account = newAccount();
        activity.switchLayout.performClick();
        submit(activity, account, "abc123");
        UserManager.getInstance().setUserInfo(null);
        activity = open();
        activity.switchLayout.performClick();
        submit(activity, account, "xyz789");
        // Registering a taken name is refused, the screen stays open and no user is set.
        assertEquals("该账号已被注册", hint());
        assertFalse(activity.isFinishing());
        assertEquals(null, UserManager.getInstance().getUserInfo());

        submit(activity, "", "");
        assertEquals("请输入账号和密码", hint());
    }

    @Test
    public void passwordRule() {
        // Passwords must be 6 to 20 letters or digits: 5 and 21 characters fail, an underscore
        // fails, and all digits pass.
        assertTrue(LoginManager.isValidPassword("abc123"));
        assertTrue(LoginManager.isValidPassword("12345678901234567890"));
        assertFalse(LoginManager.isValidPassword("abc12"));
        assertFalse(LoginManager.isValidPassword("123456789012345678901"));
        assertFalse(LoginManager.isValidPassword("abc_123"));
    }

    @Test
    public void closeClearAndForgotPassword() {
        assertEquals(View.GONE, activity.deleteNameView.getVisibility());
        activity.accountEdit.setText("someone");
        activity.passwordEdit.setText("secret1");
        // Each clear icon shows only while its field has text; clicking it empties the field and
        // hides it again.
        assertEquals(View.VISIBLE, activity.deleteNameView.getVisibility());
        assertEquals(View.VISIBLE, activity.deletePasswordView.getVisibility());
        activity.deleteNameView.performClick();
        activity.deletePasswordView.performClick();
        assertEquals("", activity.accountEdit.getText().toString());
        assertEquals("", activity.passwordEdit.getText().toString());
        assertEquals(View.GONE, activity.deleteNameView.getVisibility());
        assertEquals(View.GONE, activity.deletePasswordView.getVisibility());

        activity.forgetPasswordView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserAccountBindMobileActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0x0064, started.requestCode);
        // The forgot password page is the bind mobile screen, started for a result, with
        // BIND_MOBILE_URL plus the game id set in setUp.
        assertEquals(UserAccountBindMobileActivity.BIND_MOBILE_URL + "10086", started.intent.getStringExtra(XLWebViewActivity.EXTRA_URL));

        activity.closeView.performClick();
        assertTrue(activity.isFinishing());
    }
}

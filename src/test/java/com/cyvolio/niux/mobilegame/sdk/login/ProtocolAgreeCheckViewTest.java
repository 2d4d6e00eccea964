/*
 * Checks the agreement row on the login screen: a check box whose text holds clickable spans, some
 * linking to web pages and some toggling the box. Until the box is ticked, every sign-in action is
 * blocked with an animation and a toast. Two helpers read the spans back in order with the text
 * each covers, and follow a link to the web page it starts.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

import com.cyvolio.niux.mobilegame.sdk.web.XLWebViewActivity;

import core.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolAgreeCheckViewTest {

    private LoginActivity activity;
    private ProtocolAgreeCheckView row;

    @Before
    public void setUp() {
        UserManager.getInstance().setGameId("10086");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        row = activity.protocolCheckView;
    }

    /** The text's spans, and what each covers, in order. */
    private List<String> spans(List<ClickableSpan> out) {
        // Fills out with the spans in getSpans order and returns the covered texts in the same
        // order, so a text's index also picks its span from out.
        Spanned text = (Spanned) row.protocolText.getText();
        ClickableSpan[] all = text.getSpans(0, text.length(), ClickableSpan.class);
        List<String> covered = new ArrayList<>();
        for (ClickableSpan span : all) {
            out.add(span);
            covered.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return covered;
    }

    private String openedUrl(ClickableSpan link) {
        link.onClick(row.protocolText);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XLWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(XLWebViewActivity.EXTRA_URL);
    }

    @Test
    public void agreementGuardsLoginAndOpensPages() {
        UserManager.getInstance().setUserInfo(null);
        CharSequence hint = activity.accountInputLayout.getHint();
        for (View view : List.of(activity.weixinLoginIcon, activity.qqLoginIcon, activity.xunleiLoginIcon, activity.enterGameText)) {
            view.performClick();
        }
        // All four blocked clicks start an animation on the row, sign nobody in, leave the hint as
        // it was and show one toast each.
        assertNotNull(row.getAnimation());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserManager.getInstance().getUserInfo());
        assertEquals(hint, activity.accountInputLayout.getHint());
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        List<ClickableSpan> links = new ArrayList<>();
        assertEquals(List.of("我已阅读并同意 ", "用户协议", " 和 ", "隐私政策"), spans(links));
        // The plain text spans toggle the box: the first click ticks it, the second clears it.
        links.get(0).onClick(row.protocolText);
        assertTrue(row.checkBox.isChecked());
        activity.enterGameText.performClick();
        // Once ticked, entering the game reaches the empty field check.
        assertEquals("请输入账号和验证码", activity.accountInputLayout.getHint().toString());
        links.get(2).onClick(row.protocolText);
        assertFalse(row.checkBox.isChecked());

        String url = openedUrl(links.get(1));
        assertEquals(LoginActivity.USER_AGREEMENT_URL, url);
        // The agreement link carries the game id set in setUp as its game_id parameter.
        assertTrue(url.endsWith("game_id=10086"));
        assertEquals(LoginActivity.PRIVACY_POLICY_URL, openedUrl(links.get(3)));
        XLWebViewActivity page = Robolectric.buildActivity(XLWebViewActivity.class,
                new Intent(activity, XLWebViewActivity.class).putExtra(XLWebViewActivity.EXTRA_URL, url)).setup().get();
        // The web page loads exactly the URL handed over in the intent extra.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void setProtocolsOrdersLinksAndSeparators() {
        row.setProtocols("读过 ", "、", Pair.create("甲", "https://a.example"), Pair.create("乙", "https://b.example"),
                Pair.create("丙", "https://c.example"));
        List<ClickableSpan> links = new ArrayList<>();
        // The prefix comes first, then the names with the separator between them but not after the
        // last; every piece is clickable and the last name opens its own URL.
        assertEquals(List.of("读过 ", "甲", "、", "乙", "、", "丙"), spans(links));
        assertEquals("https://c.example", openedUrl(links.get(5)));

        // With no links the call leaves the earlier text unchanged.
        row.setProtocols("无", "、");
        assertEquals("读过 甲、乙、丙", row.protocolText.getText().toString());
    }

    @Test
    public void toastTipsFallBackToDefault() {
        row.setToastTips("请先勾选");
        activity.enterGameText.performClick();
        assertEquals("请先勾选", ShadowToast.getTextOfLatestToast());
        // An empty tip falls back to the default agreement message.
        row.setToastTips("");
        activity.enterGameText.performClick();
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
    }
}

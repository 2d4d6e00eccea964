/*
 * A horizontal row holding a 24dp checkbox and a line of agreement text, used to block another
 * view's click until the user accepts the terms. Every constructor calls initViews, which builds
 * the children once and fills the default text. That text is made of toggle spans, which flip the
 * checkbox when tapped, and link spans, which open XLWebViewActivity with a LoginActivity URL.
 * bindAgreementClick wraps a view's click so the given listener runs only while the box is
 * checked. setProtocols can replace the text with other links.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvolio.common.widget.LinkMovementMethodCompat;
import com.cyvolio.niux.mobilegame.sdk.R;
import com.cyvolio.niux.mobilegame.sdk.util.DipPixelUtil;
import com.cyvolio.niux.mobilegame.sdk.util.ToastUtils;
import com.cyvolio.niux.mobilegame.sdk.web.XLWebViewActivity;

public class ProtocolAgreeCheckView extends LinearLayout {

    public TextView protocolText;
    public CheckBox checkBox;
    /**
     * A null or empty value falls back to the built-in prompt.
     */
    public String toastTips;
    public int actionId = -1;

    public ProtocolAgreeCheckView(Context context) {
        super(context);
        initViews();
    }

    public ProtocolAgreeCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProtocolAgreeCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("NewApi")
    public ProtocolAgreeCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void bindAgreementClick(View clickView, final View.OnClickListener listener) {
        // setOnClickListener replaces any listener already on clickView. When the box is checked,
        // the wrapped listener receives the clicked view itself.
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    listener.onClick(view);
                } else {

                    // X moves from 0 to 5% of this view's width. CycleInterpolator(10) turns that
                    // into 10 sine cycles within the 100ms, so a 300px-wide row jitters between
                    // -15px and +15px.
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.05f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0);
                    translateAnimation.setInterpolator(new CycleInterpolator(10.0f));
                    translateAnimation.setDuration(100);
                    startAnimation(translateAnimation);

                    if (TextUtils.isEmpty(toastTips)) {
                        ToastUtils.shortToast(getContext(), "请先同意用户协议和隐私政策");
                    } else {
                        ToastUtils.shortToast(getContext(), toastTips);
                    }
                }
            }
        });
    }


    /**
     * 设置无法点击时的提示文案
     */
    public void setToastTips(String toastTips) {
        this.toastTips = toastTips;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * 设置协议链接
     *
     * @param leadingStr 协议前提示字符串
     * @param separator  协议分隔符
     * @param protocols  协议描述字符串和跳转链接映射集
     */
    @SafeVarargs
    public final void setProtocols(String leadingStr, String separator, Pair<String, String>... protocols) {
        // A null or empty array leaves the current text, including the default links, untouched.
        if (protocols == null || protocols.length <= 0) {
            return;
        }
        // setText discards the previous content. Separators go only between links; three pairs
        // give lead, link, sep, link, sep, link. Each pair's first value is the shown text and its
        // second the URL.
        protocolText.setText(createToggleSpan(leadingStr));
        for (int i = 0, length = protocols.length; i < length; i++) {
            Pair<String, String> pair = protocols[i];
            protocolText.append(createLinkSpan(pair.first, pair.second));
            if (i + 1 < length) {
                protocolText.append(createToggleSpan(separator));
            }
        }
    }

    /**
     * Passed to XLWebViewActivity as the source of pages opened from these links.
     */
    public static final String LOGIN_SOURCE = "login";

    public final void initViews() {
        // The null check makes the build run once, even though every constructor calls this
        // method.
        if (protocolText == null) {
            protocolText = new TextView(getContext());
            protocolText.setTextColor(Color.parseColor("#949BA5"));
            protocolText.setTextSize(12);
            protocolText.setText(createToggleSpan("我已阅读并同意 "));
            protocolText.append(createLinkSpan("用户协议", LoginActivity.USER_AGREEMENT_URL));
            protocolText.append(createToggleSpan(" 和 "));
            protocolText.append(createLinkSpan("隐私政策", LoginActivity.PRIVACY_POLICY_URL));
            // 点击背景色
            protocolText.setHighlightColor(Color.TRANSPARENT);
            // 效果 设置
            protocolText.setMovementMethod(LinkMovementMethodCompat.getInstance());

            protocolText.setGravity(Gravity.CENTER);
            protocolText.setLongClickable(false);

            checkBox = new CheckBox(getContext());
            checkBox.setGravity(Gravity.CENTER);
            // Removing the button drawable leaves the selector background as the only checked or
            // unchecked visual.
            checkBox.setButtonDrawable(0);
            checkBox.setBackgroundResource(R.drawable.ui_item_checkbox_selector);
            setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = DipPixelUtil.dip2px(getContext(), 24f);
            layoutParams.height = DipPixelUtil.dip2px(getContext(), 24f);
            addView(checkBox, layoutParams);
            // Fresh params for the text, so the 24dp size set on the checkbox's params does not
            // carry over.
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DipPixelUtil.dip2px(getContext(), 4f);
            addView(protocolText, layoutParams);
            // Starts unchecked, so gated clicks fail until the user agrees.
            checkBox.setChecked(false);

        }
    }

    /**
     * 创建切换提示字段
     *
     * @param content 提示内容
     * @return 创建可点击切换的 SpannableString
     */
    public final SpannableString createToggleSpan(String content) {
        SpannableString spannableString = new SpannableString(content);
        // The span covers the whole string, so tapping the plain wording toggles the box. It keeps
        // the TextView's gray and has no underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                checkBox.setChecked(!checkBox.isChecked());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#949BA5"));
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 创建文本html跳转
     *
     * @param content    展示文本内容
     * @param linkedHtml 跳转地址
     * @return SpannableString
     */
    public final SpannableString createLinkSpan(String content, final String linkedHtml) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The view's own context launches the page.
                XLWebViewActivity.start(view.getContext(), linkedHtml, LOGIN_SOURCE);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置样式
                ds.setUnderlineText(false);
                // Links are drawn orange without an underline, which sets them apart from the gray
                // toggle text.
                ds.setColor(Color.parseColor("#FF7514"));
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}

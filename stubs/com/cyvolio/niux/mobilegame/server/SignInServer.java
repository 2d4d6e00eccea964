/*
 * Stand-in for the sign-in service, a server that can't be had here, and for the Weixin, QQ and Xunlei
 * sign-in it reaches: SMS codes, captcha images, accounts and platform sign-in, kept in this process's
 * memory. An SMS code is logged and kept in smsCodes, as the phone would show it; a captcha's text is kept
 * in captchas, as a person reads it off the image.
 */
package com.cyvolio.niux.mobilegame.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.xovs.common.base.XLLog;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SignInServer {

    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int NEED_CAPTCHA = 6;
    public static final int WRONG_CODE = 33;
    public static final int PHONE_REGISTERED = 34;
    public static final int CONFLICT = 0x03000007;

    /** Setting: how many SMS codes one phone gets a day. */
    public static int dailyCodeLimit = 5;
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> smsCodes = new HashMap<>();
    /** Captcha token to the text its image shows. */
    public static final Map<String, String> captchas = new HashMap<>();
    /** Platforms ("weixin", "qq", "xunlei") whose app the user declines to sign in with. */
    public static final Set<String> declinedPlatforms = new HashSet<>();

    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> verifyTokens = new HashMap<>();
    private static final Map<String, Integer> codesSent = new HashMap<>();
    private static final Set<String> phones = new HashSet<>();
    private static final Map<String, String> passwords = new HashMap<>();
    /** The account this device is signed in with on each platform's app. */
    private static final String deviceAccount = Long.toHexString(random.nextLong());

    public static final class Answer {
        public final int code;
        public final String message;
        public String token;
        public byte[] image;
        public String userId;

        Answer(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private SignInServer() {
    }

    public static synchronized Answer sendSmsCode(String phone, String captchaToken, String captchaText) {
        String today = phone + "@" + LocalDate.now();
        int sent = codesSent.containsKey(today) ? codesSent.get(today) : 0;
        if (sent >= dailyCodeLimit) {
            return new Answer(WRONG_CODE, "该手机号验证码接收已达今日上限");
        }
        // A phone's first code of the day goes out at once; later ones need a captcha.
        if (sent > 0) {
            if (TextUtils.isEmpty(captchaText)) {
                return new Answer(NEED_CAPTCHA, "请输入图形验证码");
            }
            String expected = captchas.remove(captchaToken);
            if (expected == null || !expected.equalsIgnoreCase(captchaText.trim())) {
                return new Answer(WRONG_CODE, "图形验证码错误");
            }
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        codesSent.put(today, sent + 1);
        XLLog.d("SignInServer", "SMS to " + phone + ": " + code);
        Answer answer = new Answer(OK, "");
        answer.token = UUID.randomUUID().toString();
        verifyTokens.put(answer.token, phone);
        return answer;
    }

    public static synchronized Answer newCaptcha() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_LETTERS.charAt(random.nextInt(CAPTCHA_LETTERS.length())));
        }
        Answer answer = new Answer(OK, "");
        answer.token = UUID.randomUUID().toString();
        captchas.put(answer.token, text.toString());
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(28);
        canvas.drawText(text.toString(), 10, 30, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        answer.image = png.toByteArray();
        return answer;
    }

    public static synchronized Answer loginWithSmsCode(String phone, String code, String verifyToken) {
        if (!phone.equals(verifyTokens.get(verifyToken)) || !code.equals(smsCodes.get(phone))) {
            return new Answer(WRONG_CODE, "验证码错误");
        }
        verifyTokens.remove(verifyToken);
        // A phone seen before is already registered, which still signs it in.
        return signedIn(phones.add(phone) ? OK : PHONE_REGISTERED, "phone:" + phone);
    }

    public static synchronized Answer register(String account, String password) {
        if (passwords.containsKey(account)) {
            return new Answer(CONFLICT, "操作冲突，内容已存在");
        }
        passwords.put(account, password);
        return signedIn(OK, "account:" + account);
    }

    public static synchronized Answer login(String account, String password) {
        if (!password.equals(passwords.get(account))) {
            return new Answer(FAILED, "账号或密码错误");
        }
        return signedIn(OK, "account:" + account);
    }

    public static synchronized Answer loginWithPlatform(String platform) {
        if (declinedPlatforms.contains(platform)) {
            return new Answer(FAILED, "已取消授权登录");
        }
        return signedIn(OK, platform + ":" + deviceAccount);
    }

    private static Answer signedIn(int code, String userId) {
        Answer answer = new Answer(code, "");
        answer.userId = userId;
        return answer;
    }
}

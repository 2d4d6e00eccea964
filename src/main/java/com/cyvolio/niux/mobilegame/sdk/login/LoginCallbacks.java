/*
 * A holder for the callback interface that the phone login screen gives LoginManager.
 */
package com.cyvolio.niux.mobilegame.sdk.login;

public final class LoginCallbacks {

    private LoginCallbacks() {
    }

    /**
     * The phone login screen's answers from the sign-in service, on the main thread.
     */
    public interface LoginCallback {
        /**
         * @param verifyToken on success, the token that loginWithVerifyCode sends with the code
         */
        void onSendVerifyCodeResult(int errorCode, String result, String verifyToken);

        /**
         * @param result        the captcha token
         * @param captchaBitmap the captcha image, PNG
         */
        void onCaptchaResult(int errorCode, String result, int action, byte[] captchaBitmap, Object tag);

        /**
         * LoginManager calls this before it tells the login listeners about the same answer.
         */
        void onVerifyCodeLoginResult(int errorCode, String result);
    }
}

/*
 * The signed-in user, as stored in UserManager.
 */
package com.cyvolio.niux.mobilegame.sdk.vo;

/**
 * The signed-in user.
 */
public class LoginUser {

    /**
     * Fixed when the login succeeds. Only the age can change afterwards.
     */
    public final String userId;

    /** The age that real-name verification gives; 0 until the user is verified. */
    public int age;

    public LoginUser(String userId) {
        this.userId = userId;
    }
}

/*
 * A singleton that answers whether a user is signed in, based on whether UserManager holds a user.
 */
package com.cyvolio.niux.mobilegame.sdk.services;

import core.UserManager;

public final class LoginService {

    private static final LoginService instance = new LoginService();

    private LoginService() {
    }

    public static LoginService getInstance() {
        return instance;
    }

    public boolean isLogin() {
        // True once a successful login has stored a user in UserManager.
        return UserManager.getInstance().getUserInfo() != null;
    }
}

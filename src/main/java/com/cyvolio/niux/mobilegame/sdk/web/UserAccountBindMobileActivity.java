/*
 * Opens the account's bind-mobile page in the SDK's web screen, for a result.
 */
package com.cyvolio.niux.mobilegame.sdk.web;

import android.app.Activity;
import android.content.Intent;

import core.UserManager;

/**
 * The account's bind-mobile page, where a forgotten password is reset through the bound phone.
 */
public class UserAccountBindMobileActivity extends XLWebViewActivity {

    public static final String BIND_MOBILE_URL = "https://games.example/account/bind-mobile?game_id=";

    public static void startForResult(Activity activity, int requestCode) {
        // The URL ends with the game id from UserManager, so the game must set the id before this
        // is called. The source is always "login".
        activity.startActivityForResult(new Intent(activity, UserAccountBindMobileActivity.class)
                .putExtra(EXTRA_URL, BIND_MOBILE_URL + UserManager.getInstance().getGameId())
                .putExtra(EXTRA_SOURCE, "login"), requestCode);
    }
}

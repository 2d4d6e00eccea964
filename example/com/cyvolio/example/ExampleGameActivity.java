/*
 * A sample game screen that does the host's setup for the SDK and then starts the login screen. It
 * sets the game id, hands the Application to AppLifecycle, and registers itself as a login
 * listener. A successful login starts play time. On destroy it unregisters and ends play time.
 */
package com.cyvolio.example;

import android.app.Activity;
import android.os.Bundle;

import com.cyvolio.niux.mobilegame.sdk.login.LoginActivity;
import com.cyvolio.niux.mobilegame.sdk.login.LoginManager;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGameLoginListener;
import com.cyvolio.niux.mobilegame.sdk.vo.LoginUser;

import app.playtime.PlayTimeManager;
import core.AppLifecycle;
import core.UserManager;

/**
 * The host's part of the SDK, as a game does it: its id, its Application, the login screen and play time.
 */
public class ExampleGameActivity extends Activity implements NiuxMobileGameLoginListener {

    public static final String GAME_ID = "10086";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game id is set before LoginActivity is first used: its agreement URLs carry it.
        UserManager.getInstance().setGameId(GAME_ID);
        // This is registered during this activity's onCreate, so its later start and resume are
        // still seen: it is counted as started and becomes the current activity that the SDK
        // dialogs use.
        AppLifecycle.getInstance().init(getApplication());
        // The listener is added before the login screen starts, so no login result can arrive
        // before it is registered.
        LoginManager.getInstance().addLoginListener(this);
        LoginActivity.start(this);
    }

    @Override
    public void onUserLoginResult(boolean success, int resultCode, String msg, LoginUser user) {
        if (success) {
            // Play time starts only on a successful login. A failed result does nothing here.
            PlayTimeManager.getInstance().onGameStart();
        }
    }

    @Override
    public void onUserLogout() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The LoginManager singleton would otherwise keep a reference to this finished activity
        // and keep calling it.
        LoginManager.getInstance().removeLoginListener(this);
        PlayTimeManager.getInstance().onGameQuit();
    }
}

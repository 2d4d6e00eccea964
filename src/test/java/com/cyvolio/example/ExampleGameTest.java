/*
 * Builds the example game activity and follows the intent it sends to the SDK login screen, then
 * starts the login screen from the application context.
 */
package com.cyvolio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvolio.niux.mobilegame.sdk.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command: the example game opens the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {

    @Test
    public void exampleGameOpensLoginScreen() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Started from an activity, the intent needs no new task, so that flag bit is clear.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Setting up the login screen from that same intent checks that it builds its views, such
        // as the code send button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNotNull(login.verifyCodeSendView);
        System.out.println("LoginActivity opened from the example game: " + login.getLocalClassName());
    }

    @Test
    public void loginScreenFromApplicationContextGetsNewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // A context that is not an activity can only start an activity in a new task, so start
        // adds FLAG_ACTIVITY_NEW_TASK here.
        LoginActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

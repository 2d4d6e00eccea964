/*
 * Drives PlayTimeManager through the example game's lifecycle under Robolectric, checking when
 * play time is counted, sent and turned into a restriction. Time is faked by moving the manager's
 * startTime back, then running its timerTask or stopping the activity. The main looper is idled so
 * posted status results and dialogs appear. setUp clears the user and status and sets both the
 * trial and the minor limit to 60 seconds, the figure the seconds below are measured against.
 */
package app.playtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvolio.example.ExampleGameActivity;
import com.cyvolio.niux.mobilegame.sdk.antiaddiction.AuthRealNativeDialog;
import com.cyvolio.niux.mobilegame.sdk.antiaddiction.LimitToLeaveDialog;
import com.cyvolio.niux.mobilegame.sdk.login.LoginManager;
import com.cyvolio.niux.mobilegame.server.AnalyticsServer;
import com.cyvolio.niux.mobilegame.server.AntiAddictionServer;

import antiaddiction.AntiAddictionHolder;
import core.UserManager;
import model.AntiAddictionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeManagerTest {

    private final PlayTimeManager manager = PlayTimeManager.getInstance();
    private ActivityController<ExampleGameActivity> game;

    @Before
    public void setUp() {
        UserManager.getInstance().setUserInfo(null);
        AntiAddictionHolder.status = null;
        AntiAddictionServer.trialSeconds = 60;
        AntiAddictionServer.minorSeconds = 60;
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the example game's player would, which starts play time. */
    private void signIn(Runnable login) {
        login.run();
        idle();
    }

    /** Moves the clock of the running count back, as if that many seconds had passed. */
    private void play(long seconds) {
        // Subtracting from startTime makes the next count see that many extra seconds; play(40)
        // moves it back 40000 ms.
        manager.startTime -= seconds * 1000;
    }

    private static Map<String, String> lastEvent() {
        return AnalyticsServer.events.get(AnalyticsServer.events.size() - 1);
    }

    @Test
    public void playTimeIsReportedAndOvertimeAsksForRealName() {
        // Before sign-in, starting the game starts no timer and a quit sends nothing, so status
        // stays null.
        manager.onGameStart();
        assertFalse(manager.isTimerActive());
        new PlayTimeManager().onGameQuit();
        assertNull(AntiAddictionHolder.status);

        signIn(() -> LoginManager.getInstance().loginWithXunlei());
        String user = UserManager.getInstance().getUserId();
        assertTrue(manager.isTimerActive());
        assertEquals(user, AntiAddictionServer.usageReports.get(AntiAddictionServer.usageReports.size() - 1));

        play(40);
        // Runs the periodic task directly; 40 seconds are under the 60-second trial, so code 0
        // comes back and no dialog opens.
        manager.timerTask.run();
        idle();
        assertEquals(0, AntiAddictionHolder.status.code);
        assertNull(ShadowDialog.getLatestDialog());

        play(15);
        // Stopping the activity stops the count and keeps the 15 seconds since the timer last ran;
        // resuming starts it again.
        game.pause().stop();
        idle();
        assertEquals(15, manager.elapsedSeconds);
        assertFalse(manager.isTimerActive());
        game.start().resume();
        idle();
        assertTrue(manager.isTimerActive());

        play(10);
        // 40 + 15 + 10 = 65 seconds are now counted, past the trial, so the user is restricted and
        // the real-name dialog opens marked overtime, which the analytics event repeats.
        manager.timerTask.run();
        idle();
        assertTrue(manager.isRestricted());
        AuthRealNativeDialog dialog = (AuthRealNativeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("overtime", AuthRealNativeDialog.from);
        assertEquals("overtime", lastEvent().get("from"));

        dialog.nameEdit.setText("张三");
        dialog.idNumberEdit.setText("11010119900230123X");
        // The first id number is refused with the error text and the dialog stays open; the second
        // closes it and sets the user's age.
        dialog.submit();
        assertEquals("请输入正确的身份证号码", dialog.errorText.getText().toString());
        dialog.idNumberEdit.setText("110101199001011234");
        dialog.submit();
        assertFalse(dialog.isShowing());
        assertTrue(UserManager.getInstance().getUserInfo().age >= 36);

        play(5);
        // Once verified, quitting leaves the user unrestricted, and a later stop and resume does
        // not restart the timer.
        manager.onGameQuit();
        assertFalse(manager.isRestricted());
        assertFalse(manager.isTimerActive());
        game.pause().stop().start().resume();
        idle();
        assertFalse(manager.isTimerActive());
    }

    @Test
    public void minorPastLimitMustLeave() {
        signIn(() -> LoginManager.getInstance().loginWithQq());
        String user = UserManager.getInstance().getUserId();
        UserManager.getInstance().getUserInfo().age = AntiAddictionServer.verify(user, "李四", "110101201601011234");

        play(50);
        game.pause().stop();
        idle();
        play(30);
        // play(30) moved a clock that stopped counting at the stop, so quitting still leaves the
        // minor unrestricted; the 11 seconds sent through reportTime bring the restriction and the
        // leave dialog.
        manager.onGameQuit();
        assertFalse(manager.isRestricted());
        manager.reportTime(11);
        idle();
        assertTrue(manager.isRestricted());
        LimitToLeaveDialog dialog = (LimitToLeaveDialog) ShadowDialog.getLatestDialog();
        assertEquals("minor_time_limit", LimitToLeaveDialog.reason);
        assertEquals("minor_time_limit", lastEvent().get("reason"));
        assertEquals("10", lastEvent().get("age"));
        assertEquals("离开游戏", dialog.leaveButton.getText().toString());
        dialog.leaveButton.performClick();
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void zeroSecondsAreNotSentAndMissingStatusRestricts() {
        signIn(() -> LoginManager.getInstance().loginWithWeixin());
        // A zero-second report sends nothing, leaving status null, and a null status itself counts
        // as restricted.
        manager.reportTime(0);
        assertNull(AntiAddictionHolder.status);
        assertTrue(manager.isRestricted());
        AntiAddictionHolder.status = new AntiAddictionStatus();
        assertFalse(manager.isRestricted());
        // A default status is unrestricted while code 2 restricts.
        AntiAddictionHolder.status.code = 2;
        assertTrue(manager.isRestricted());
        assertNotNull(manager.listener);
    }
}

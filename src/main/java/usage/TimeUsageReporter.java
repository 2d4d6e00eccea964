/*
 * Keeps one eagerly created instance; each report call reads the current user id from UserManager
 * and passes it to AntiAddictionServer.reportUsage.
 */
package usage;

import com.cyvolio.niux.mobilegame.server.AntiAddictionServer;

import core.UserManager;

/**
 * Reports to the server that the signed-in user is using the game.
 */
public final class TimeUsageReporter {

    private static final TimeUsageReporter instance = new TimeUsageReporter();

    private TimeUsageReporter() {
    }

    public static TimeUsageReporter getInstance() {
        return instance;
    }

    public void report() {
        AntiAddictionServer.reportUsage(UserManager.getInstance().getUserId());
    }
}

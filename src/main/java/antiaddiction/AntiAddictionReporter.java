/*
 * Reports the signed-in user's played seconds to the anti-addiction server. It stores the returned
 * status in AntiAddictionHolder and hands the result to the callback, all synchronously on the
 * caller's thread.
 */
package antiaddiction;

import com.cyvolio.niux.mobilegame.server.AntiAddictionServer;

import core.UserManager;
import model.ReportResult;

/**
 * Sends the signed-in user's played seconds to the anti-addiction server. The answer sets
 * AntiAddictionHolder.status and reaches the callback on the calling thread.
 */
public final class AntiAddictionReporter {

    public interface ReportCallback {
        void onResult(ReportResult result);
    }

    private AntiAddictionReporter() {
    }

    public static void report(long seconds, ReportCallback callback) {
        // The report runs on the calling thread. With no one signed in, UserManager supplies its
        // empty user id.
        ReportResult result = AntiAddictionServer.report(UserManager.getInstance().getUserId(), seconds);
        // The status is stored before the callback runs, so the callback already sees it in
        // AntiAddictionHolder.
        AntiAddictionHolder.status = result.status;
        callback.onResult(result);
    }
}

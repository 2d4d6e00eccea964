/*
 * Runnable posted when the app returns to the foreground; it restarts the manager's reporting
 * timer.
 */
package app.playtime;

public class ForegroundTask implements Runnable {
    public final AppStateListener listener;

    public ForegroundTask(AppStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //激活定时器
        listener.playTimeManager.startTimer();
    }
}

/*
 * Runnable posted when the app goes to the background; it stops the manager's reporting timer.
 */
package app.playtime;

public class BackgroundTask implements Runnable {
    public final AppStateListener listener;

    public BackgroundTask(AppStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //停用定时器
        listener.playTimeManager.cancelTimer();
    }
}

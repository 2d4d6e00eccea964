/*
 * Connects app lifecycle callbacks to the shared PlayTimeManager. Entering the foreground posts a
 * task that restarts the timer. Entering the background saves the seconds counted since startTime,
 * then posts a task that cancels the timer. Both tasks go through the manager's main-looper
 * handler, so timer start and stop run on the main thread.
 */
package app.playtime;

import com.xovs.common.base.XLLog;

import core.AppLifecycle;

public class AppStateListener implements AppLifecycle.AppLifecycleListener {

    public final PlayTimeManager playTimeManager;

    public long pendingSeconds;

    public AppStateListener(PlayTimeManager playTimeManager) {
        this.playTimeManager = playTimeManager;
        this.pendingSeconds = 0;
    }

    @Override
    public void onAppCreated() {

    }

    /**
     * 应用进入前台时触发该方法
     */
    @Override
    public void onEnterForeground() {
        XLLog.d("TimerManager", "onAppForeground 切到前台");
        playTimeManager.handler.post(new ForegroundTask(this));
    }

    /**
     * 应用进入后台时触发该方法
     */
    @Override
    public void onEnterBackground() {
        XLLog.d("TimerManager", "onAppForeground 切到后台");
        if (playTimeManager.startTime > 0) {
            // Whole seconds since startTime, e.g. a start 10 500 ms ago gives 10. The value
            // replaces elapsedSeconds and waits there for the next report, and negatives are
            // clamped to 0.
            playTimeManager.elapsedSeconds = (System.currentTimeMillis() - playTimeManager.startTime) / 1000;
            if (playTimeManager.elapsedSeconds < 0) {
                playTimeManager.elapsedSeconds = 0;
            }
        }

        playTimeManager.handler.post(new BackgroundTask(this));
    }
}

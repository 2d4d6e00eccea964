/*
 * Measures play time for a logged-in user and reports it to AntiAddictionReporter. onGameStart
 * starts a java.util.Timer that, every 33 seconds, reports the seconds since startTime plus any
 * saved elapsedSeconds. It also registers an AppStateListener that stops the timer in the
 * background and restarts it in the foreground. onGameQuit cancels the timer, reports what is left
 * and unregisters the listener. A non-null reply resets startTime, and a reply with an overtime or
 * limit message opens a dialog on the main thread. startTime and elapsedSeconds are shared by the
 * timer task, the lifecycle listener and the report callback.
 */
package app.playtime;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import core.AppLifecycle;
import core.UserManager;

import com.xovs.common.base.XLLog;
import com.cyvolio.niux.mobilegame.sdk.antiaddiction.AuthRealNativeDialog;
import com.cyvolio.niux.mobilegame.sdk.antiaddiction.LimitToLeaveDialog;
import com.cyvolio.niux.mobilegame.sdk.services.LoginService;
import com.cyvolio.niux.mobilegame.sdk.util.report.HubbleReportBuilder;

import antiaddiction.AntiAddictionHolder;
import antiaddiction.AntiAddictionReporter;

import model.AntiAddictionStatus;
import model.ReportResult;

import usage.TimeUsageReporter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计算游戏耗时，上报游戏耗时
 */
public class PlayTimeManager {

    /**
     * timer and timerTask are both non-null only while counting. A cancelled Timer or TimerTask
     * cannot be scheduled again, so cancelTimer drops both and startTimer builds new ones.
     */
    public Timer timer;

    public TimerTask timerTask;

    //计时器周期，单位毫秒
    public static final long TIMER_PERIOD = 33 * 1000L;

    //开始计时的时间，单位毫秒
    public long startTime;

    //暂存的游戏停留时间，单位秒
    public long elapsedSeconds;

    //前后台切换监听者
    public AppLifecycle.AppLifecycleListener listener;

    public PlayTimeManager() {
    }

    public static class SingletonHolder {
        /**
         * The JVM creates this once, when getInstance first loads the holder class, so every
         * caller shares one manager.
         */
        public static PlayTimeManager instance = new PlayTimeManager();
    }

    public static PlayTimeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Main-looper handler; lifecycle tasks and the dialogs from report replies are posted here so
     * they run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 游戏开始时调用，启动计时器：计算游戏时长，定时上报游戏时长，监听应用前后台切换
     */
    public void onGameStart() {
        // Ignores a repeated start while counting, so no second timer or listener is set up.
        if (isTimerActive()) {
            return;
        }
        if (!LoginService.getInstance().isLogin()) {
            return;
        }
        TimeUsageReporter.getInstance().report();
        startTimer();
        listener = new AppStateListener(this);
        AppLifecycle.getInstance().addListener(listener);
    }

    public void onGameQuit() {
        XLLog.d("TimerManager", "onGameQuit");
        // Only a running timer has play time since startTime. In the background, or when it never
        // started, only the saved seconds count.
        boolean counting = isTimerActive();
        //清除计时器
        cancelTimer();

        long now = System.currentTimeMillis();
        // Reports when time has passed since startTime or more than 10 seconds are saved. E.g. 50
        // s in the foreground plus 12 saved reports 50 + 12 = 62, while in the background only the
        // saved 12 counts.
        if (now > startTime || elapsedSeconds > 10) {
            long seconds = (counting ? (now - startTime) / 1000 : 0) + elapsedSeconds;
            reportTime(seconds);
            elapsedSeconds = 0;
        }
        // Unregistering stops a later foreground switch from restarting the timer after the game
        // has quit.
        if (listener != null) {
            AppLifecycle.getInstance().removeListener(listener);
        }
    }

    public final boolean isTimerActive() {
        // Active only when both objects exist; cancelTimer nulls them together.
        return timer != null && timerTask != null;
    }

    public final void startTimer() {
        XLLog.d("TimerManager", "activeTimer ");
        if (isTimerActive()) {
            return;
        }
        // Without a login nothing is counted, so the timer stays off.
        if (!LoginService.getInstance().isLogin()) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    XLLog.d("TimerManager", "TimerTask run now " + now);
                    XLLog.d("TimerManager", "TimerTask run beginTime " + startTime);
                    // Skips the run if the clock is not past startTime. E.g. 33 000 ms after
                    // startTime with 5 saved seconds, this reports 33 + 5 = 38.
                    if (now > startTime) {
                        long seconds = (now - startTime) / 1000 + elapsedSeconds;
                        reportTime(seconds);
                        // Saved seconds are consumed by this report, so they are not counted
                        // twice.
                        elapsedSeconds = 0;
                        TimeUsageReporter.getInstance().report();
                    }

                }
            };
        }
        // startTime marks the start of this counting stretch. The first run comes TIMER_PERIOD (33
        // 000 ms) later, then one every 33 000 ms on the Timer's own thread.
        startTime = System.currentTimeMillis();
        timer.schedule(timerTask, TIMER_PERIOD, TIMER_PERIOD);
    }

    public final void cancelTimer() {
        XLLog.d("TimerManager", "cancelTimer");
        // Cancels and nulls both the task and the timer so the next startTimer creates fresh ones.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 是否受限
     */
    public final boolean isRestricted() {
        // Restricted when no status has been loaded or its code is anything other than 0.
        final AntiAddictionStatus status = AntiAddictionHolder.status;
        return status == null || status.code != 0;
    }

    public final void reportTime(long seconds) {
        XLLog.d("TimerManager", "reportTime seconds " + seconds);
        // A zero or negative amount, e.g. a stretch shorter than one second, sends no report.
        if (seconds <= 0) {
            return;
        }
        AntiAddictionReporter.report(seconds, new AntiAddictionReporter.ReportCallback() {
            @Override
            public void onResult(final ReportResult result) {
                // A null reply shows no dialog and leaves startTime unchanged.
                if (result == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        // The overtime message takes precedence; the limit dialog shows only when
                        // there is no overtime message.
                        if (!TextUtils.isEmpty(result.getOvertimeMessage())) {
                            HubbleReportBuilder.verificationPopupShow("overtime");
                            AuthRealNativeDialog.show("overtime");
                            AuthRealNativeDialog.show(UserManager.getInstance().getUserId(), result.getOvertimeMessage(), result.extraInfo);
                        } else if (!TextUtils.isEmpty(result.getLimitMessage())) {
                            LimitToLeaveDialog.reason = result.getLimitReason();
                            LimitToLeaveDialog.remainSeconds = 0;
                            String age = "";
                            // Age stays an empty string when no user info is loaded.
                            if (UserManager.getInstance().getUserInfo() != null) {
                                age = UserManager.getInstance().getUserInfo().age + "";
                            }
                            HubbleReportBuilder.antiAddictionPopupShow(LimitToLeaveDialog.reason, age);
                            LimitToLeaveDialog.show(UserManager.getInstance().getUserId(), result.getLimitMessage(), "离开游戏", result.extraInfo);
                        }
                    }
                });
                // Restarting the count at the reply time means the next report covers only the
                // time after this one.
                startTime = System.currentTimeMillis();
            }
        });
    }
}

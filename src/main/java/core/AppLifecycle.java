/*
 * Tracks whether the app is in the foreground, using the activity lifecycle callbacks of the
 * Application it is given. A count of started activities drives the foreground and background
 * events. The last activity created or resumed is held as the current activity, through a weak
 * reference. Listeners are told on init, on the first start and on the last stop.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fed by the game's Application, which the game hands to init: the first activity started means the app
 * came to the foreground, the last one stopped means it went to the background. It also knows the
 * game's current activity.
 */
public final class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface AppLifecycleListener {
        void onAppCreated();

        void onEnterForeground();

        void onEnterBackground();
    }

    private static final AppLifecycle instance = new AppLifecycle();

    /**
     * Copy-on-write, so a listener can add or remove listeners while they are being notified.
     */
    private final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;
    /**
     * A weak reference, so a finished activity can be garbage-collected even while it is still
     * recorded here.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Unregistering first makes a second init harmless: the callbacks stay registered once,
        // and the count does not go up twice per start.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        // onAppCreated runs on every init, and only for listeners added before it.
        for (AppLifecycleListener listener : listeners) {
            listener.onAppCreated();
        }
    }

    public void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check uses the count before the increment, so only the first of several started
        // activities reports foreground.
        if (startedActivities++ == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Opening B from A starts B before A stops, so the count goes 1, 2, 1 and background is
        // not reported. Only the last stop, bringing the count to 0, reports it.
        if (--startedActivities == 0) {
            for (AppLifecycleListener listener : listeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only if the destroyed activity is still current, so destroying
        // an older activity does not wipe out a newer current one.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}

/*
 * Application base that sets up the preference store first, then registers itself for activity
 * lifecycle callbacks and lets the subclass set up the app. Counts of started and created
 * activities show when the app comes to the front, goes to the background or has no activities
 * left. Those moments reach the registered components as onResume, onPause and onDestroy. It also
 * stores a finished-game counter and offers store, share and exit helpers that work through
 * intents.
 */
package app.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.prefs.LongPref;
import app.prefs.PrefStore;

import com.melsaro.trueorfalsev2.R;

/**
 * Base of the app's Application: sets up preferences before the app, follows the activities to
 * know the one in front and when the app goes to the background, and counts finished games.
 */
public abstract class BaseApplication extends android.app.Application
        implements android.app.Application.ActivityLifecycleCallbacks {
    private static final String STORE_PACKAGE = "com.android.vending";

    private Activity currentActivity;
    private int createdActivities;
    private int startedActivities;
    private LongPref time;

    @Override
    public void onCreate() {
        super.onCreate();
        // The preference store is set up ahead of the stored counter created below and ahead of
        // setupApp.
        PrefStore.getInstance().init(this);
        time = new LongPref("A3Application_Time", 0L);
        // Callbacks are registered before setupApp, so the activity counts include any activity
        // launched after this point.
        registerActivityLifecycleCallbacks(this);
        setupApp();
    }

    protected abstract Class<?> getExitActivityClass();

    protected abstract void setupApp();

    protected void onEnterForeground(Activity activity) {
        AppRegistry.getComponents().onResume();
    }

    protected void onEnterBackground(Activity activity) {
        AppRegistry.getComponents().onPause();
    }

    protected void releaseResources() {
        AppRegistry.getComponents().onDestroy();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Number of games finished so far; interstitial and rate-us spacing are counted in it.
     */
    public long getTime() {
        return time.get();
    }

    public void notifyGameFinished() {
        // Read, add one, write back: after three finished games getTime returns 3.
        time.set(time.get() + 1);
    }

    /**
     * Starts the activity in a new task; false when nothing can handle the intent.
     */
    public boolean tryStartActivity(Intent intent) {
        try {
            // NEW_TASK is needed because the start is made from the application context, not from
            // an activity.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void rateUs() {
        // The store app's market link is tried first; the web page is the fallback when no app can
        // open it.
        if (!tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())))) {
            tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void openMoreGames() {
        // The publisher is the package name up to its last dot: a package a.b.c searches for a.b.
        String publisher = getPackageName().substring(0, getPackageName().lastIndexOf('.'));
        if (!tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + publisher)))) {
            tryStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + publisher)));
        }
    }

    public void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppRegistry.getComponents().getShareSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, AppRegistry.getComponents().getSharePrefix()
                + "https://play.google.com/store/apps/details?id=" + getPackageName());
        tryStartActivity(Intent.createChooser(sendIntent, getString(R.string.a3_share_dialog_title)));
    }

    public boolean isStoreInstalled() {
        try {
            // The store counts as installed when the package manager knows its package;
            // NameNotFoundException means it is absent.
            getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Closes every screen and shows the app's exit screen.
     */
    public void exit(Activity activity) {
        // NEW_TASK with CLEAR_TASK removes every activity of the task before the exit screen
        // starts, so it is left alone.
        activity.startActivity(new Intent(activity, getExitActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities++;
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the change from 0 to 1 started activities counts as coming to the
        // front.
        if (startedActivities++ == 0) {
            onEnterForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: when the last started activity stops (1 to 0), the app goes to the
        // background and every component is paused.
        if (--startedActivities == 0) {
            onEnterBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so a newer current activity
        // is kept.
        if (currentActivity == activity) {
            currentActivity = null;
        }
        // When the last created activity is destroyed, every component gets onDestroy.
        if (--createdActivities == 0) {
            releaseResources();
        }
    }
}

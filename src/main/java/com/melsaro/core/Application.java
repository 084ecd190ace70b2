/*
 * Serves as the app's Application class. setupApp registers this application and AppConfig in
 * AppRegistry and then runs AppConfig's attachApplication. Background music starts when the app
 * enters the foreground and stops when it enters the background or releases its resources.
 * shareGame sends a fact with the store link through the system share chooser and logs a share
 * event.
 */
package com.melsaro.core;

import android.app.Activity;
import android.content.Intent;

import app.base.AppRegistry;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.util.StringUtils;

import com.melsaro.screens.ExitActivity;
import com.melsaro.trueorfalsev2.R;


public class Application extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }



    @Override
    protected Class<?> getExitActivityClass() {
        return ExitActivity.class;
    }

    @Override
    protected void setupApp() {
        // The application is registered before attachApplication runs, because AppConfig and the
        // lazily created analytics both read it from AppRegistry.
        AppRegistry.setApplication(this);
        AppRegistry.setComponents(AppConfig.getInstance());
        AppRegistry.getComponents().attachApplication(this);
    }



    @Override
    protected void onEnterForeground(Activity activity) {
        super.onEnterForeground(activity);
        AppSoundManager.getInstance().playBackgroundMusic();
    }

    @Override
    protected void onEnterBackground(Activity activity) {
        super.onEnterBackground(activity);
        // The background music stops, so the app goes silent in the background.
        AppSoundManager.getInstance().stopBackgroundMusic();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        AppSoundManager.getInstance().stopBackgroundMusic();
    }

    public void shareGame(String factText) {
        // A null or empty fact returns before anything is shared, so no share event is logged
        // either.
        if(StringUtils.isEmpty(factText)) {
            return;
        }
        // The registry's current context must be an activity for the chooser to start.
        Activity activity = (BaseActivity) AppRegistry.getComponents().getContext();
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The message is the formatted fact followed directly by the store link built from this
        // app's package name.
        String message = AppConfig.getInstance().formatFactText(factText) + link;
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppRegistry.getComponents().getShareSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getString(R.string.a3_share_dialog_title)));
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_END_SHARE);
    }
}

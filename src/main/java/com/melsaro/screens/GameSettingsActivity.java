/*
 * Settings screen with two toggles, one for sound effects and one for notifications, plus a back
 * button. Each toggle flips the shared setting held by AppRegistry's components and plays the
 * click sound. It then redraws its button from the stored value and logs an on or off analytics
 * event. onCreate finishes by drawing both buttons from the current settings, so the screen
 * matches the stored state before any click.
 */
package com.melsaro.screens;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.AppRegistry;
import app.base.BaseActivity;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;

public class GameSettingsActivity extends BaseActivity {
    @Override
    protected boolean canFinish() {
        return true;
    }

    private void updateSfxButton() {
        // The background is read from the audio manager rather than kept here, so it always shows
        // the stored setting.
        boolean sfxOn = AppRegistry.getComponents().getAudioManager().isSfxEnabled();
        findViewById(R.id.tf_settings_sfx_btn).setBackgroundResource(
                sfxOn ? R.drawable.tf_settings_toggle_btn_on : R.drawable.tf_settings_toggle_btn_off);
    }

    private void updateNotificationsButton() {
        // The background comes from the notification manager's stored flag, shown as the on or off
        // toggle drawable.
        boolean notifsEnabled = AppRegistry.getComponents().getNotificationManager().isEnabled();
        findViewById(R.id.tf_settings_notifications_btn).setBackgroundResource(
                notifsEnabled ? R.drawable.tf_settings_toggle_btn_on : R.drawable.tf_settings_toggle_btn_off);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_settings);
        AnalyticsManager.getInstance().setCurrentScreen(this, "SettingScreen");

        // The screen's three titles use the app font loaded from "fonts/" plus the main_font name.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.main_font));
        ((TextView) findViewById(R.id.tf_settings_title)).setTypeface(face);
        ((TextView) findViewById(R.id.tf_settings_sfx_title)).setTypeface(face);
        ((TextView) findViewById(R.id.tf_settings_notifications_title)).setTypeface(face);

        findViewById(R.id.tf_settings_sfx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the negation of the current one, read from the audio manager at
                // click time.
                AppRegistry.getComponents().getAudioManager().setSfxEnabled(!AppRegistry.getComponents().getAudioManager().isSfxEnabled());
                AppSoundManager.getInstance().playButtonSound();
                updateSfxButton();
                // The setting is read again after the toggle, so SETTINGS_SOUND_ON means sound
                // effects were just turned on.
                if (AppRegistry.getComponents().getAudioManager().isSfxEnabled()) {
                    AnalyticsManager.getInstance().logEvent(AnalyticsEvent.SETTINGS_SOUND_ON);
                } else {
                    AnalyticsManager.getInstance().logEvent(AnalyticsEvent.SETTINGS_SOUND_OFF);
                }
            }
        });

        findViewById(R.id.tf_settings_notifications_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification flag is negated in place, the same way as the sound toggle.
                AppRegistry.getComponents().getNotificationManager().setEnabled(!AppRegistry.getComponents().getNotificationManager().isEnabled());
                AppSoundManager.getInstance().playButtonSound();
                updateNotificationsButton();
                // The event reflects the state after the flip, so SETTINGS_NOTIFICATION_ON means
                // notifications were just enabled.
                if(AppRegistry.getComponents().getNotificationManager().isEnabled()) {
                    AnalyticsManager.getInstance().logEvent(AnalyticsEvent.SETTINGS_NOTIFICATION_ON);
                } else {
                    AnalyticsManager.getInstance().logEvent(AnalyticsEvent.SETTINGS_NOTIFICATION_OFF);
                }
            }
        });

        Button backBtn = findViewById(R.id.tf_settings_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                // The back button plays the click sound before closeWithTransition runs.
                closeWithTransition();
            }
        });

        // Both buttons are drawn from the stored settings here, since the click handlers redraw
        // only after a tap.
        updateSfxButton();
        updateNotificationsButton();
    }
}

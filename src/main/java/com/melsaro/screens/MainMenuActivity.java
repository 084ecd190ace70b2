package com.melsaro.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.AudioManager;
import app.base.AppComponents;
import app.base.AppRegistry;
import app.events.Event;
import app.events.EventBus;
import app.prefs.BoolPref;
import app.prefs.Pref;
import app.promo.PromoApp;
import app.promo.PromoListener;
import app.quiz.PlayerAccount;
import app.util.MapUtils;
import app.util.TaskScheduler;

import com.melsaro.app3arabilib.games.view.NetworkAwareActivity;
import com.melsaro.app3arabilib.views.base.A3RoundedImageButton;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.core.AnalyticsParam;
import com.melsaro.core.AppSoundManager;
import com.melsaro.core.LivesFullNotification;
import com.melsaro.trueorfalsev2.R;

/**
 * Main menu. Most buttons share a one-second click debounce through lastClickTime.
 */
public class MainMenuActivity extends NetworkAwareActivity {
    private long lastClickTime = 0;
    private boolean signInAttempted;
    private Pref<Boolean> completionMessageShown;
    private ExitDialog exitDialog;
    private AllCompletedDialog completionDialog;

    /**
     * Shows the completion dialog (only when every question is answered)
     * @param force Set this flag to true to show the popup, even if it has been already shown (used when the play button clicked on this screen)
     */
    private void showCompletionMessage(boolean force) {
        // The completion popup never appears before every question is answered.
        if (!AppRegistry.getComponents().getGameContext().getLevelManager().isAllCompleted()) {
            return;
        }
        // Created here if still unset. The key must match the one in onCreate so both read the
        // same stored flag.
        if (completionMessageShown == null) {
            completionMessageShown = new BoolPref("MainMenu_ComplationMsgShown", false);
        }
        if (completionMessageShown.get() && !force) {
            return;
        }

        if (!force) // don't play sound, if the player sees it after clicking play button
            AppSoundManager.getInstance().playCrowdSound();

        // The flag is saved before the dialog shows, so the popup opens on its own only once. The
        // play button can still force it.
        completionMessageShown.set(true);
        completionMessageShown.save();

        // The lives-full notification is cancelled whenever the completion popup is shown.
        LivesFullNotification.getInstance().cancelAll();
        completionDialog = new AllCompletedDialog(this);
        completionDialog.showDefault();
    }

    /**
     * Shows the exit dialog
     */
    private void showExitDialog() {
        // Ignores clicks within 1000 ms of the last accepted one. For example, a click 500 ms
        // later is dropped and does not reset the timer.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AppSoundManager.getInstance().playButtonSound();

        exitDialog = new ExitDialog(this);
        exitDialog.showDefault();
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_EXIT);
    }

    /**
     * Turns the sound ON/OFF
     */
    private void toggleMusic() {
        // check the time interval between clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // SFX is set to the music's new value, so the two stay in step.
        boolean enable = !AppRegistry.getComponents().getAudioManager().isMusicEnabled();
        AppRegistry.getComponents().getAudioManager().setMusicEnabled(enable);                    // enable or disable the sound
        AppRegistry.getComponents().getAudioManager().setSfxEnabled(enable);                    // enable or disable the sound
        AppSoundManager.getInstance().playButtonSound();                     // play the SFX
        updateMusicButton();                                        // change the button image
    }

    /**
     * Called when the play button is clicked, starts a TrueFalseActivity.
     * If every question is answered, re-shows the completion popup instead
     */
    private void onPlayClicked() {
        AppSoundManager.getInstance().playButtonSound(); // always play the click sound

        // The game starts only while questions are left. Request code 1000 is also used for the
        // settings screen.
        if (!AppRegistry.getComponents().getGameContext().getLevelManager().isAllCompleted()) {
            startActivityForResult(new Intent(this, TrueFalseActivity.class), 1000);
        } else {
            // force=true shows the popup again even if it was shown before, and skips the crowd
            // sound.
            showCompletionMessage(true);
        }
    }

    /**
     * Shares the application
     */
    private void shareApp() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AppSoundManager.getInstance().playButtonSound();
        AppRegistry.getApplication().shareApp();
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_SHARE);
    }

    /**
     * Shows the leaderboard screen
     */
    private void openLeaderboard() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AppSoundManager.getInstance().playButtonSound();
        showLeaderboard(getString(R.string.score_leaderboard));
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_LEADERBOARD);
    }

    /**
     * Opens the page to rate the application
     */
    private void rateUs() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AppSoundManager.getInstance().playButtonSound();
        AppRegistry.getApplication().rateUs();
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_RATE_US);
    }

    /**
     * Shows the game settings screen
     */
    private void openSettings() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AppSoundManager.getInstance().playButtonSound();
        startActivityForResult(new Intent(this, GameSettingsActivity.class), 1000);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_SETTINGS);
    }

    /**
     * Updates the music button image from the current SFX setting
     */
    private void updateMusicButton() {
        // The icon follows the SFX flag, not the music flag, so SFX_CHANGED events keep it in
        // sync.
        boolean sfxEnabled = AppRegistry.getComponents().getAudioManager().isSfxEnabled();
        A3RoundedImageButton musicBtn = findViewById(R.id.tf_mm_music_btn);
        musicBtn.setImageResource(sfxEnabled ? R.drawable.tf_mm_music_on : R.drawable.tf_mm_music_off);
    }

    @Override
    public void onSignInSuccess() {

        // The score is submitted only when positive, but the submit-score event is logged for
        // any score, including zero.
        final long score = PlayerAccount.getInstance().getScore();
        if (score > 0) {
            submitScore(getString(R.string.score_leaderboard), score);
        }

        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_SERVICES_SIGNIN_SUCCESS);
        AnalyticsManager.getInstance().logEventWithParams(AnalyticsEvent.GAME_SERVICE_LEADERBOARD_SUBMIT_SCORE,
                MapUtils.toMap(AnalyticsParam.SCORE.getKey(), score));
        // After a sign-in attempt, whether it succeeds or fails, allowInteractiveSignIn returns false.
        signInAttempted = true;
    }

    @Override
    public void onSignInFailure(Exception e) {
        super.onSignInFailure(e);
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_SERVICES_SIGNIN_FAIL);
        signInAttempted = true;
    }

    @Override
    protected boolean canFinish() {
        return false;
    }

    /**
     * The update is posted to the main thread because views may only be touched there.
     */
    private EventBus.EventListener sfxChangedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object senderId, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateMusicButton();
                }
            });
            return true;
        }
    };

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();

        AppComponents.eventBus.unsubscribeGlobal(AudioManager.AudioEventType.SFX_CHANGED, sfxChangedListener);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        // It must be paired with the unsubscribe above.
        AppComponents.eventBus.subscribeGlobal(AudioManager.AudioEventType.SFX_CHANGED, sfxChangedListener);
    }

    @Override
    public boolean allowInteractiveSignIn() {
        // Interactive sign-in is allowed until a sign-in attempt has finished, either way.
        return !signInAttempted;
    }


    @Override
    public void onBackPressed() {
        // Back opens the debounced exit dialog instead of finishing; canFinish also returns false.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);
        AnalyticsManager.getInstance().setCurrentScreen(this, "MainScreen");
        // Same key as in showCompletionMessage, so both read one stored flag.
        completionMessageShown = new BoolPref("MainMenu_ComplationMsgShown", false);

        findViewById(R.id.tf_mm_play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });

        findViewById(R.id.tf_mm_settings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        findViewById(R.id.tf_mm_leaderbard_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeaderboard();
            }
        });

        findViewById(R.id.tf_mm_rateus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUs();
            }
        });

        findViewById(R.id.tf_mm_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        findViewById(R.id.tf_mm_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        findViewById(R.id.tf_mm_music_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusic();
                // Logs based on the SFX flag after the toggle, matching the icon the button now
                // shows.
                if (AppRegistry.getComponents().getAudioManager().isSfxEnabled()) {
                    AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_MUSIC_ON);
                } else {
                    AnalyticsManager.getInstance().logEvent(AnalyticsEvent.MAIN_MENU_MUSIC_OFF);
                }
            }
        });

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.main_font));
        ((TextView) findViewById(R.id.tf_mm_main_title)).setTypeface(face);
        ((TextView) findViewById(R.id.tf_loading_sec_title)).setTypeface(face);

        RelativeLayout layout = findViewById(R.id.tf_mm_app_promo);
        // The promotion manager shown here is released in onDestroy.
        AppRegistry.getComponents().getPromotionManager().attach(this, appPromoListener, layout, R.color.app_promo_list);

        AppSoundManager.getInstance().playBackgroundMusic();
        // Sets the music icon from the stored setting at start.
        updateMusicButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppRegistry.getComponents().getPromotionManager().detach();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume without force, so it opens only the first time every question is
        // found answered.
        showCompletionMessage(false);
    }

    private PromoListener appPromoListener = new PromoListener() {

        @Override
        public void onAppSelected(PromoApp app) {
            AnalyticsManager.getInstance().logEventWithParams(AnalyticsEvent.MAIN_MENU_APP_PROMOTION,
                    MapUtils.toMap(AnalyticsParam.APP_ID.getKey(), app.getAppId()));
        }
    };
}

/*
 * Runs one true/false question: it loads a level, builds a QuestionAnswerer session for it, wires
 * the answer, extra-time and navigation buttons, and mirrors the session's countdown on a progress
 * bar. startRound is the entry point, called from onCreate and on return from request 2001; with
 * zero lives it shows the out-of-lives screen instead of activating the session. Four global
 * event-bus listeners, paired in registerListeners and unregisterListeners, keep the lives and
 * extra-time labels current and apply rewarded-video rewards. Answering submits the score, then
 * shows the result dialog and, when the rate-us manager agrees, its prompt.
 */
package com.melsaro.screens;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.game.GameLevelManager;
import app.progress.CountdownTask;
import app.progress.ProgressTask;
import app.ads.AdsManager;
import app.events.Event;
import app.events.EventBus;
import app.util.TaskScheduler;
import app.util.ui.TextSizeUtils;
import app.quiz.LivesGenerator;
import app.quiz.PlayerAccount;
import app.quiz.Question;
import app.quiz.QuestionAnswerer;

import com.melsaro.app3arabilib.games.view.NetworkAwareActivity;
import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.core.AppConfig;
import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;

import java.util.Locale;

public class TrueFalseActivity extends NetworkAwareActivity {

    /**
     * Set by loadLevel; when the level manager returns null, gameSession keeps whatever it held
     * before.
     */
    private Question currentLevel;
    /**
     * Kept so pause, resume and destroy can be forwarded to the out-of-lives screen; null until
     * showLoseDialog runs.
     */
    private NoLivesScreen noLivesScreen;
    private GameEndScreen resultDialog;
    private RateUsDialog rateUsDialog;
    /**
     * Set to true when a rewarded-video reward arrives.
     */
    private boolean videoRewardGranted;

    /**
     * Reads lives from the PlayerAccount singleton, not from the event, and formats with
     * Locale.ENGLISH so digits stay Western, e.g. 3 lives shows " x 3".
     */
    private EventBus.EventListener livesChangedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object source, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    TextView lifeTxt = findViewById(R.id.tf_lives_count);
                    PlayerAccount player = PlayerAccount.getInstance();
                    lifeTxt.setText(String.format(Locale.ENGLISH, " x %d", player.getLives()));
                }
            });
            return true;
        }
    };

    /**
     * Same pattern as the lives label, showing the bare extra-time count.
     */
    private EventBus.EventListener extraTimeChangedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object source, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    TextView extraTxt = findViewById(R.id.tf_extra_time_txt);
                    PlayerAccount player = PlayerAccount.getInstance();
                    extraTxt.setText(String.format(Locale.ENGLISH, "%d", player.getExtraTime()));
                }
            });
            return true;
        }
    };

    /**
     * Forwards to onAdLoaded, whose body is empty.
     */
    private EventBus.EventListener adLoadedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object source, EventBus.EventType eventType, Event event) {
            onAdLoaded();
            return false;
        }
    };

    /**
     * Unlike the shop's listener this does not post to the main thread; the views change only
     * through the lives and extra-time listeners, which post themselves. The same "Lives" count is
     * passed to removeLives and changeExtraTime, then a lost life is recorded and
     * onLevelRestored(true) is called.
     */
    private EventBus.EventListener adRewardedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object source, EventBus.EventType eventType, Event event) {
            videoRewardGranted = true;
            AdsManager.RewardedEvent rewardedEvent = (AdsManager.RewardedEvent) event;
            // The unboxing cast throws if the reward has no Integer "Lives" parameter.
            int numLives = (Integer) rewardedEvent.getReward().getParam("Lives");
            PlayerAccount account = (PlayerAccount) AppRegistry.getComponents().getGameContext().getPlayerAccount();
            account.removeLives(numLives);
            account.changeExtraTime(numLives);
            LivesGenerator.getInstance().onLifeLost();
            onLevelRestored(true);
            return false;
        }
    };

    @Override
    protected boolean canFinish() {
        // Returns true, where the shop screen returns false.
        return true;
    }

    @Override
    protected void unregisterListeners() {
        // Keep these unsubscribes in step with registerListeners, one for each
        // subscription.
        super.unregisterListeners();
        AppComponents.eventBus.unsubscribeGlobal(PlayerAccount.PlayerEvent.LIVES_CHANGED, livesChangedListener);
        AppComponents.eventBus.unsubscribeGlobal(PlayerAccount.AccountEvent.EXTRA_TIME_CHANGED, extraTimeChangedListener);
        AppComponents.eventBus.unsubscribeGlobal(AdsManager.AdEvent.VIDEO_AD_LOADED, adLoadedListener);
        AppComponents.eventBus.unsubscribeGlobal(AdsManager.AdEvent.VIDEO_AD_REWARDED, adRewardedListener);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Each subscription has its matching unsubscribe in unregisterListeners.
        AppComponents.eventBus.subscribeGlobal(PlayerAccount.PlayerEvent.LIVES_CHANGED, livesChangedListener);
        AppComponents.eventBus.subscribeGlobal(PlayerAccount.AccountEvent.EXTRA_TIME_CHANGED, extraTimeChangedListener);
        AppComponents.eventBus.subscribeGlobal(AdsManager.AdEvent.VIDEO_AD_LOADED, adLoadedListener);
        AppComponents.eventBus.subscribeGlobal(AdsManager.AdEvent.VIDEO_AD_REWARDED, adRewardedListener);
    }

    @Override
    public boolean allowInteractiveSignIn(){
        return false;
    }

    /**
     * Must run after setContentView, because it looks up the question view.
     */
    protected void applyQuestionFont() {
        String langFont = getResources().getString(R.string.main_font);
        Typeface langTypeFace = Typeface.createFromAsset(getAssets(), "fonts/" + langFont);
        AppCompatTextView textView = findViewById(R.id.tf_question);
        textView.setTypeface(langTypeFace);
        TextSizeUtils.applyAutoSize(textView, 24);
    }

    public QuestionAnswerer getGame() {
        // Throws ClassCastException if gameSession holds another session type.
        return (QuestionAnswerer) gameSession;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the activity started with request code 2001 starts the round again on the
        // current level.
        if (requestCode == 2001) {
            startRound(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_true_false);
        AnalyticsManager.getInstance().setCurrentScreen(this, "GameScreen");
        // Called before startRound reads the lives count.
        LivesGenerator.getInstance().refresh();
        applyQuestionFont();
        setupButtons();
        startRound(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle calls reach the out-of-lives screen only once it has been created.
        if (noLivesScreen != null) {
            noLivesScreen.cleanup();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (noLivesScreen != null) {
            noLivesScreen.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (noLivesScreen != null) {
            noLivesScreen.refresh();
        }
    }

    protected void setupButtons() {
        Button backButton = findViewById(R.id.tf_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                closeWithTransition();

            }
        });

        Button storeButton = findViewById(R.id.tf_shop_btn);
        storeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                AppConfig.getInstance().openShop();
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_SHOP);
            }
        });

        Button noAdsButton = findViewById(R.id.tf_noads_btn);
        noAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps do nothing once ads are removed; visibility is set only at setup, so a
                // purchase made while this screen is open leaves the button visible but inert.
                if (AppRegistry.getComponents().getNativeStoreManager().isAdsRemoved()) {
                    return;
                }
                AppSoundManager.getInstance().playButtonSound();
                AppConfig.getInstance().openShop();
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_REMOVE_ADS);
            }
        });
        noAdsButton.setVisibility(AppRegistry.getComponents().getNativeStoreManager().isAdsRemoved() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * With zero lives the out-of-lives screen is shown and the timer bar emptied; otherwise, once a
     * level has given a session, finishGame activates it and shows the banner.
     */
    public void startRound(boolean resume) {
        // The level is loaded before the lives check, so even with zero lives the question text
        // and session are set up behind the out-of-lives screen.
        loadLevel(resume);
        if (PlayerAccount.getInstance().getLives() == 0) {
            showLoseDialog();
            ProgressBar timerView = findViewById(R.id.tf_timer);
            timerView.setProgress(0);
        }
        else if (getGame() != null) {
            // getGame is null only if no level has ever produced a session.
            finishGame();
        }
    }

    /**
     * current true takes the manager's current level; false takes the level named by the "levelId"
     * intent extra, defaulting to 0. A null level returns before any view changes.
     */
    protected void loadLevel(boolean current) {
        GameLevelManager levelManager = AppRegistry.getComponents().getGameContext().getLevelManager();
        currentLevel = (Question) (current ? levelManager.getCurrentLevel() : levelManager.getLevel(getIntent().getIntExtra("levelId", 0)));
        if (currentLevel == null) {
            return;
        }

        gameSession = new QuestionAnswerer(currentLevel);
        TextView lifeTxt = findViewById(R.id.tf_lives_count);
        PlayerAccount player = PlayerAccount.getInstance();
        lifeTxt.setText(String.format(Locale.ENGLISH, " x %d", player.getLives()));
        TextView extraTxt = findViewById(R.id.tf_extra_time_txt);
        extraTxt.setText(String.format(Locale.ENGLISH, "%d", player.getExtraTime()));

        TextView mTitleLabel = findViewById(R.id.tf_level_name);
        // The shown number is order plus one, e.g. order 0 shows "1".
        mTitleLabel.setText("" + (currentLevel.getOrder() + 1));
        mTitleLabel = findViewById(R.id.tf_question);
        mTitleLabel.setText(currentLevel.getQuestionText());

        Button helpButton = findViewById(R.id.tf_help_extra_time);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                // Each press asks the session for 10.0 more seconds; the bar follows through
                // onExtraTime.
                getGame().addTime(10.0f);
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_EXTRA_TIME);
            }
        });

        Button trueButton = findViewById(R.id.tf_true_btn);
        trueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                // The verdict comes back through the AnswerListener set at the end of this method.
                getGame().checkAnswer(true);
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_TRUE);
            }
        });
        Button falseButton = findViewById(R.id.tf_false_btn);
        falseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                getGame().checkAnswer(false);
                AnalyticsManager.getInstance().logEvent(AnalyticsEvent.GAME_FALSE);
            }
        });

        gameSession.setListener(new ProgressTask.CompletionListener() {
            public void onComplete() {

            }

        });

        final ProgressBar bar = findViewById(R.id.tf_timer);
        // The max is total time cut to an int, e.g. 30.7 becomes 30, and progress is remaining
        // seconds cut the same way, so the bar drops one step per whole second.
        bar.setMax((int) getGame().getTotalTime());
        // Mirrors the countdown on the timer bar
        getGame().setCountdownListener(new CountdownTask.CountdownListener() {
            @Override
            public void onStart(float finishTime) {

            }

            @Override
            public void onTick(float totalSec, final float remainingSec) {
                // Countdown callbacks may arrive off the main thread, so the bar update is posted.
                TaskScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bar.setProgress((int) remainingSec);
                    }
                });
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onExtraTime(final float remainingSec, float addedSec) {
                // After extra time the bar shows the new remaining time against the same max.
                TaskScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bar.setProgress((int) remainingSec);
                    }
                });
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume(final float totalSec, final float remainingSec) {
                TaskScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bar.setProgress((int) remainingSec);
                    }
                });
            }

            @Override
            public void onFinish() {
                TaskScheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On finish the bar is emptied whatever the last tick showed.
                        bar.setProgress(0);
                    }
                });
            }

        });

        getGame().setListener(new QuestionAnswerer.AnswerListener() {
            public void onAnswer(boolean correct) {
                // Runs before the dialog check, so the score goes out even when the activity is
                // finishing and no dialog appears.
                submitScore();
                showResultDialog(correct);
            }
        });
    }

    /**
     * Activates the session, tells the application a game finished, then shows a banner in
     * tf_end_ad_view.
     */
    public void finishGame() {
        getGame().activate();
        AppRegistry.getApplication().notifyGameFinished();
        showEndAd();
    }

    private void showResultDialog(boolean correct) {
        // Dialogs are skipped on a finishing activity, whose window can no longer show them.
        if (!isFinishing()) {
            resultDialog = new GameEndScreen(this, correct, currentLevel.getCorrectAnswer(), "" + (currentLevel.getOrder() + 1));
            resultDialog.show();
            if (AppRegistry.getComponents().getRateUsManager().shouldPrompt()) {
                // The rate-us prompt opens over the result dialog that was just shown.
                rateUsDialog = new RateUsDialog(this);
                rateUsDialog.showDefault();
            }
        }
    }

    private void showEndAd() {
        ViewGroup container = findViewById(R.id.tf_end_ad_view);
        AppRegistry.getComponents().getAdsManager().showBanner(container);
    }

    private void showLoseDialog() {
        // A life is recorded as lost before the screen opens; each call builds a new NoLivesScreen
        // and the field then refers to the newest one.
        LivesGenerator.getInstance().onLifeLost();
        noLivesScreen = new NoLivesScreen(this);
        noLivesScreen.show();
    }

    private void onAdLoaded() {
    }

    @Override
    public void onLeaderboardRequest() {
        submitScore();
    }

    private void submitScore() {
        // Only positive scores are sent, to the leaderboard named by the score_leaderboard string;
        // zero or negative scores are skipped.
        long score = PlayerAccount.getInstance().getScore();
        if (score > 0) {
            submitScore(getString(R.string.score_leaderboard), score);
        }
    }

    private void onLevelRestored(boolean restoreCurrent) {
    }

}

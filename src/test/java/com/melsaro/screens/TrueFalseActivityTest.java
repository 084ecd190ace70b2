/*
 * Plays through the game screen: opening the first question, scoring, wrong answers and timeouts
 * costing a life, the extra-time token, the loading screen between questions, finishing the last
 * level, saving progress and sharing a fact. Helpers build TrueFalseActivity, click an answer or
 * the result dialog's next button, and after each step run idle, which alternates short real
 * sleeps with draining the main looper. Result-dialog views are found through dialogView, which
 * searches shown dialogs from newest to oldest.
 */
package com.melsaro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.AppRegistry;
import app.progress.Achievement;
import app.quiz.LivesGenerator;
import app.quiz.PlayerAccount;
import app.quiz.QuestionMode;

import com.melsaro.core.AppConfig;
import com.melsaro.trueorfalsev2.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Playing a question: each test starts from a fresh app, the first question unanswered. */
@RunWith(RobolectricTestRunner.class)
public class TrueFalseActivityTest {

    /**
     * 10 rounds of a 20 ms real sleep and a looper drain, about 200 ms; idle does not move looper
     * time, which is why timer checks use idleFor.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest shown dialog that has the view (the rate-us dialog may show over the result). */
    static android.view.View dialogView(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back and returns the first holding the view; with
        // none it returns null, and the callers' getText or click then throws
        // NullPointerException.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        return null;
    }

    static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    private static TrueFalseActivity startGame() throws InterruptedException {
        TrueFalseActivity game = Robolectric.buildActivity(TrueFalseActivity.class).setup().get();
        idle();
        return game;
    }

    private static void answer(Activity game, boolean value) throws InterruptedException {
        game.findViewById(value ? R.id.tf_true_btn : R.id.tf_false_btn).performClick();
        idle();
    }

    private static void next() throws InterruptedException {
        // Goes through dialogView so the next button is found even when another dialog sits on
        // top.
        dialogView(R.id.tf_end_next_btn).performClick();
        idle();
    }

    @Test
    public void playOpensTheFirstQuestion() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.tf_mm_play_btn).performClick();
        // Taken from the menu so the game below is built with the exact intent Play sends.
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(TrueFalseActivity.class.getName(), play.getComponent().getClassName());

        TrueFalseActivity game = Robolectric.buildActivity(TrueFalseActivity.class, play).setup().get();
        idle();
        assertEquals("1", text(game, R.id.tf_level_name));
        assertEquals("The Sun is a star.", text(game, R.id.tf_question));
        // A fresh account shows five lives and five extra-time tokens.
        assertEquals(" x 5", text(game, R.id.tf_lives_count));
        assertEquals("5", text(game, R.id.tf_extra_time_txt));
        ProgressBar timer = game.findViewById(R.id.tf_timer);
        assertEquals(25, timer.getMax());
        // The timer's maximum is 25; at least 24 allows one tick to have run before idle returns.
        assertTrue(timer.getProgress() >= 24);
    }

    @Test
    public void rightAnswerScoresOnceAndNextOpensTheNextQuestion() throws Exception {
        TrueFalseActivity game = startGame();
        answer(game, true);
        assertEquals(game.getString(R.string.tf_end_title_correct), dialogText(R.id.tf_end_title));
        assertEquals(10, PlayerAccount.getInstance().getScore());
        answer(game, true);
        assertEquals("an answered question takes no second answer", 10, PlayerAccount.getInstance().getScore());

        next();
        // Moving on after a right answer keeps all five lives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", text(game, R.id.tf_level_name));
        assertEquals(" x 5", text(game, R.id.tf_lives_count));
    }

    @Test
    public void wrongAnswerShowsTheCorrectionAndTakesALife() throws Exception {
        TrueFalseActivity game = startGame();
        answer(game, true);
        next();
        // The second question's statement is false, so true is wrong and the dialog shows the
        // corrected statement.
        answer(game, true);
        assertEquals(game.getString(R.string.tf_end_title_wrong), dialogText(R.id.tf_end_title));
        assertEquals("Water boils at 100 degrees Celsius at sea level.", dialogText(R.id.tf_end_question));
        assertEquals(4, PlayerAccount.getInstance().getLives());
        assertEquals(" x 4", text(game, R.id.tf_lives_count));
        // A lost life sets a lives-full time in the future.
        assertTrue(LivesGenerator.getInstance().getLivesFullTime() > System.currentTimeMillis());
        next();
        assertEquals("3", text(game, R.id.tf_level_name));
    }

    @Test
    public void timerRunsDownAndTimeoutCountsAsWrong() throws Exception {
        TrueFalseActivity game = startGame();
        ProgressBar timer = game.findViewById(R.id.tf_timer);
        // 5 seconds of looper time: 25 minus 5 leaves at most 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(timer.getProgress() <= 20);
        // 21 more seconds, 26 in all, run past the 25-second limit; the timeout shows the
        // wrong-answer dialog and takes a life like a wrong answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        idle();
        assertEquals(0, timer.getProgress());
        assertEquals(game.getString(R.string.tf_end_title_wrong), dialogText(R.id.tf_end_title));
        assertEquals(4, PlayerAccount.getInstance().getLives());
    }

    @Test
    public void extraTimeAddsTenSecondsForOneTokenAndNeedsOne() throws Exception {
        TrueFalseActivity game = startGame();
        ProgressBar timer = game.findViewById(R.id.tf_timer);
        // After 12 seconds the bar sits near 13; one token raises it by exactly 10 and drops the
        // count from 5 to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        int before = timer.getProgress();
        game.findViewById(R.id.tf_help_extra_time).performClick();
        idle();
        assertEquals(before + 10, timer.getProgress());
        assertEquals("4", text(game, R.id.tf_extra_time_txt));

        // -4 takes the remaining four tokens, leaving 0; with none left the click changes neither
        // the bar nor the count.
        PlayerAccount.getInstance().changeExtraTime(-4);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        before = timer.getProgress();
        game.findViewById(R.id.tf_help_extra_time).performClick();
        idle();
        assertEquals(before, timer.getProgress());
        assertEquals("0", text(game, R.id.tf_extra_time_txt));
    }

    @Test
    public void nextGoesThroughTheLoadingScreenWhenAnInterstitialIsDue() throws Exception {
        // Four finished games beforehand make the next move go to the loading screen for a result
        // instead of straight to question 2.
        for (int i = 0; i < 4; i++) {
            AppRegistry.getApplication().notifyGameFinished();
        }
        TrueFalseActivity game = startGame();
        answer(game, true);
        next();
        Intent loading = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(GameLoadingActivity.class.getName(), loading.getComponent().getClassName());

        Activity loader = Robolectric.buildActivity(GameLoadingActivity.class, loading).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loader.isFinishing());
        // The loader finishes within a second with result code 1000; passing that result back lets
        // the game open question 2.
        assertEquals(1000, shadowOf(loader).getResultCode());
        shadowOf(game).receiveResult(loading, 1000, null);
        idle();
        assertEquals("2", text(game, R.id.tf_level_name));
    }

    @Test
    public void afterTheLastQuestionTheMenuShowsAllCompleted() throws Exception {
        QuestionMode levels = QuestionMode.getInstance();
        // Completing 11 levels with one point each leaves level 12 current, the last question.
        for (int i = 0; i < 11; i++) {
            Achievement level = levels.getCurrentLevel();
            level.setEarnedPoints(1);
            levels.completeLevel(level);
        }
        TrueFalseActivity game = startGame();
        assertEquals("12", text(game, R.id.tf_level_name));
        answer(game, false);
        next();
        assertTrue(game.isFinishing());
        // Finishing the last level closes the game with result code 1000.
        assertEquals(1000, shadowOf(game).getResultCode());
        startGame(); // the game screen re-created by the system with nothing left to play

        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With every level done, the menu shows the all-completed dialog at once, and Play shows
        // it again instead of starting a game.
        assertEquals(game.getString(R.string.tf_allcompleted_title), dialogText(R.id.a3_yesno_dialog_title));
        ShadowDialog.getLatestDialog().dismiss();
        menu.findViewById(R.id.tf_mm_play_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void progressIsSavedEncryptedAndReadBackAtStart() throws Exception {
        TrueFalseActivity game = startGame();
        answer(game, false);
        String saved = new String(Files.readAllBytes(new File(game.getFilesDir(), "progress.dat").toPath()));
        // The field name earnedPoints must not appear in readable form in the saved file.
        assertFalse(saved.contains("earnedPoints"));

        // Attaching the application again makes the app load its state anew; the values match one
        // wrong answer on question 1: still level 1, four lives, five tokens and no score.
        AppConfig.getInstance().attachApplication(AppRegistry.getApplication());
        assertEquals(1, QuestionMode.getInstance().getCurrentLevel().getOrder());
        assertEquals(4, PlayerAccount.getInstance().getLives());
        assertEquals(5, PlayerAccount.getInstance().getExtraTime());
        assertEquals(0, PlayerAccount.getInstance().getScore());
    }

    @Test
    public void shareOpensAChooserWithTheFactAndTheStoreLink() throws Exception {
        TrueFalseActivity game = startGame();
        answer(game, true);
        dialogView(R.id.tf_end_share_btn).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The shared text is the formatted fact followed directly by the store link, with nothing
        // added between them.
        assertEquals(AppConfig.getInstance().formatFactText("The Sun is a star.")
                + "https://play.google.com/store/apps/details?id=com.melsaro.trueorfalsev2", send.getStringExtra(Intent.EXTRA_TEXT));
        // Only the presence of a subject is checked, not its wording.
        assertNotEquals(null, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

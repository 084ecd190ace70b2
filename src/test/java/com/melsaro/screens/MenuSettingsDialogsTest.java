/*
 * Tests the main menu and what it opens: the sound-effects toggle in settings, the music button,
 * the rate-us and share intents, the exit dialog and exit screen, the rate-us prompt over the
 * result dialog, the promo carousel and analytics log lines. Media players are collected through
 * ShadowMediaPlayer's create listener and told apart by their raw resource. Started activities are
 * read from the application's queue of started intents, and drawables are compared by the resource
 * id they were created from. Every activity started through start is paused, stopped and destroyed
 * after its test.
 */
package com.melsaro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.AppRegistry;
import app.promo.PromoApp;
import app.promo.PromoManager;
import app.rateus.RateUsManager;

import com.melsaro.core.AppConfig;
import com.melsaro.core.AppSoundManager;
import com.melsaro.trueorfalsev2.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingsDialogsTest {
    private static final String PKG = "com.melsaro.trueorfalsev2";
    /**
     * The store web page the app is expected to link to, built from the package name.
     */
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=" + PKG;
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Every media source reports a 1000 ms duration and no preparation delay, so players can
        // start at once; each created player is then recorded in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Only controllers registered by start are closed here; activities a test builds by itself
        // are closed by that test.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Builds and resumes the activity with the given intent, or a plain launch when it is null,
     * and registers it for teardown.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle(1000); // past the menu's one-second click debounce
        return c.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * All players created from the given raw resource, in creation order.
     */
    private List<MediaPlayer> players(int rawRes) {
        List<MediaPlayer> found = new ArrayList<>();
        for (MediaPlayer p : players) {
            if (shadowOf(p).getSourceResId() == rawRes) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * A stopped music player ends, so the last one created from the music resource is the one in
     * use.
     */
    private MediaPlayer music() {
        List<MediaPlayer> music = players(R.raw.bg_music1);
        return music.get(music.size() - 1);
    }

    /**
     * Drawables are compared by the resource id they were inflated from, not by object identity.
     */
    private static int resOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Takes the next started intent off the queue, so each call sees a new start and returns null
     * when none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void settingsSfxToggleShowsStateIsRememberedAndBackCloses() {
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        menu.findViewById(R.id.tf_mm_settings_btn).performClick();
        // The settings screen is built from the intent the settings click started, just as the
        // system would launch it.
        GameSettingsActivity settings = start(GameSettingsActivity.class, nextStarted());
        ImageButton sfx = settings.findViewById(R.id.tf_settings_sfx_btn);
        assertEquals(R.drawable.tf_settings_toggle_btn_on, resOf(sfx.getBackground()));

        sfx.performClick();
        assertEquals(R.drawable.tf_settings_toggle_btn_off, resOf(sfx.getBackground()));
        // Only the menu's click created a click-sound player; the toggle that turned effects off
        // played nothing.
        assertEquals("no click sound with effects off", 1, players(R.raw.buttons).size()); // the menu's click
        // Reloading from storage shows that the off state was saved, not just held in memory.
        AppSoundManager.getInstance().load(); // read back from storage
        assertFalse(AppSoundManager.getInstance().isSfxEnabled());

        sfx.performClick();
        assertEquals(R.drawable.tf_settings_toggle_btn_on, resOf(sfx.getBackground()));
        // With effects back on, the toggle plays its click, making two click players.
        assertEquals(2, players(R.raw.buttons).size());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void musicButtonSwitchesMusicAndIconAndMusicFollowsForeground() {
        ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
        idle(1000);
        MediaPlayer music = music();
        assertTrue(music.isPlaying());
        ImageButton btn = c.get().findViewById(R.id.tf_mm_music_btn);

        btn.performClick();
        assertFalse(music.isPlaying());
        // The music button switches sound effects together with the music.
        assertFalse(AppSoundManager.getInstance().isSfxEnabled()); // flipped with it
        assertEquals(R.drawable.tf_mm_music_off, resOf(btn.getDrawable()));

        c.pause().stop(); // the app goes to the background
        // Going to the background ends the music player, so after the resume music() has to be
        // called again to get the current one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        c.start().resume(); // back in front, music still off: it waits
        assertFalse(music().isPlaying());

        idle(1000);
        btn.performClick();
        assertTrue(music().isPlaying());
        assertEquals(R.drawable.tf_mm_music_on, resOf(btn.getDrawable()));

        AppSoundManager.getInstance().setSfxEnabled(false); // effects turned off in the settings
        idle(1000);
        btn.performClick();
        assertFalse(music().isPlaying());
        assertFalse("effects go off with the music", AppSoundManager.getInstance().isSfxEnabled());
        assertEquals(R.drawable.tf_mm_music_off, resOf(btn.getDrawable()));
        c.pause().stop().destroy();
    }

    @Test
    public void rateUsOpensStoreAppElseStoreWebPage() {
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        menu.findViewById(R.id.tf_mm_rateus_btn).performClick();
        // With activity checking off, the market: intent is accepted as started even though no app
        // handles it.
        assertEquals(Uri.parse("market://details?id=" + PKG), nextStarted().getData());

        // no store app: only a browser takes the https page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // A handler is registered only for the https page, so the market: intent now fails and the
        // app falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        idle(1000);
        menu.findViewById(R.id.tf_mm_rateus_btn).performClick();
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void shareOpensChooserWithPrefixSubjectAndStoreLink() {
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        menu.findViewById(R.id.tf_mm_share_btn).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose text is the share prefix followed directly by the
        // store web link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(AppConfig.getInstance().getShareSubject(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(AppConfig.getInstance().getSharePrefix() + WEB_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitDialogNoClosesYesShowsExitScreenWhichEndsTheApp() {
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        // The exit button and the back key open the same yes/no dialog with the exit message; No
        // only dismisses it and the menu stays.
        menu.findViewById(R.id.tf_mm_exit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.tf_exit_msg), text(dialog.findViewById(R.id.a3_yesno_dialog_msg)));
        dialog.findViewById(R.id.a3_yesno_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        idle(1000);
        menu.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.a3_yesno_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(menu.isFinishing());
        // Yes finishes the menu and starts ExitActivity, whose intent is then used to build that
        // screen.
        Intent exit = nextStarted();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity screen = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // The exit screen's content is a group whose first child is the splash image and whose
        // second child is the exit text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.app_splash, resOf(((ImageView) layout.getChildAt(0)).getDrawable()));
        TextView exitText = (TextView) layout.getChildAt(1);
        assertEquals(screen.getString(R.string.tf_exit_text), text(exitText));
        assertEquals(screen.getColor(R.color.app_exit_text), exitText.getCurrentTextColor());
        // After two seconds of looper time the exit screen finishes by itself.
        idle(2000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateUsDialogOverResultDialogLaterPutsOffRateStops() {
        RateUsManager rateUs = AppRegistry.getComponents().getRateUsManager();
        // After three earlier rounds the round started below is the fourth, and its end shows
        // rate-us over the result dialog.
        for (int i = 0; i < 3; i++) {
            AppRegistry.getApplication().notifyGameFinished(); // three rounds played before
        }
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        menu.findViewById(R.id.tf_mm_play_btn).performClick();
        TrueFalseActivity game = start(TrueFalseActivity.class, nextStarted()); // the fourth round starts
        game.findViewById(R.id.tf_true_btn).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // result, then rate-us on top
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.tf_rate_us_title), text(dialog.findViewById(R.id.a3_yesno_dialog_title)));
        dialog.findViewById(R.id.a3_yesno_dialog_no).performClick(); // Later
        assertFalse(dialog.isShowing());
        // After Later, three more games keep the prompt off and the fourth brings it back, so it
        // asks again every four games.
        for (int i = 0; i < 3; i++) {
            AppRegistry.getApplication().notifyGameFinished();
            assertFalse(rateUs.shouldPrompt());
        }
        AppRegistry.getApplication().notifyGameFinished();
        assertTrue(rateUs.shouldPrompt()); // four rounds later it asks again

        game = start(TrueFalseActivity.class, null);
        game.findViewById(R.id.tf_true_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Rate opens the store page and stops the prompt: eight more games still do not bring it
        // back.
        dialog.findViewById(R.id.a3_yesno_dialog_ok).performClick(); // Rate
        assertEquals(Uri.parse("market://details?id=" + PKG), nextStarted().getData());
        for (int i = 0; i < 8; i++) {
            AppRegistry.getApplication().notifyGameFinished();
        }
        assertFalse(rateUs.shouldPrompt());
    }

    @Test
    public void promoCarouselShowsAppsScrollsAndOpensCentredApp() {
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        List<PromoApp> promos = PromoManager.getInstance().getPromos();
        assertEquals(3, promos.size());
        DiscreteScrollView list = menu.findViewById(R.id.a3_app_promo_icon_list_carousel);
        View name = menu.findViewById(R.id.a3_app_promo_icon_list_app_name);
        // The carousel starts centred on the middle of the three apps, index 1.
        assertEquals(promos.get(1).getName(), text(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            ImageView icon = h.itemView.findViewById(R.id.a3_app_promo_list_icon_item_img);
            // Each visible item shows the icon of the promo at its own adapter position.
            assertEquals(promos.get(h.getAdapterPosition()).getResId(), resOf(icon.getDrawable()));
        }

        View prev = menu.findViewById(R.id.a3_app_promo_icon_list_prev_btn);
        // Next moves to the last app; two presses of prev reach the first, and a further prev
        // leaves it there.
        clickAndSettle(menu.findViewById(R.id.a3_app_promo_icon_list_next_btn));
        assertEquals(promos.get(2).getName(), text(name));
        clickAndSettle(prev);
        clickAndSettle(prev);
        assertEquals(promos.get(0).getName(), text(name));
        clickAndSettle(prev); // at the first app: stays
        assertEquals(promos.get(0).getName(), text(name));

        itemButton(list, 0).performClick(); // the centred app
        assertEquals(Uri.parse("market://details?id=" + promos.get(0).getAppId()), nextStarted().getData());
        // Opening a promo also logs an analytics event carrying that app's id.
        assertTrue(logged("event main_menu_app_promo Bundle[{app_id=" + promos.get(0).getAppId() + "}]"));

        clickAndSettle(itemButton(list, 2)); // another app: scrolls there
        assertEquals(promos.get(2).getName(), text(name));
        // Tapping an app that is not centred only scrolls to it, so nothing is started.
        assertEquals(null, nextStarted());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store, no browser
        itemButton(list, 2).performClick();
        // With activity checking on and no handler for either link, the launch fails and a toast
        // says the store is unavailable.
        assertEquals(menu.getString(R.string.a3_playstore_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks, then advances one second so the scroll completes and the next click passes the
     * debounce.
     */
    private static void clickAndSettle(View button) {
        button.performClick();
        idle(1000);
    }

    private static View itemButton(DiscreteScrollView list, int position) {
        // Throws when no holder is laid out at that adapter position.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.a3_app_promo_list_icon_item_btn);
    }

    private static boolean logged(String message) {
        // Matches the exact message logged under the FirebaseAnalytics tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void analyticsLogsScreensAndEvents() {
        MainMenuActivity menu = start(MainMenuActivity.class, null);
        menu.findViewById(R.id.tf_mm_settings_btn).performClick();
        // Opening the menu logs its screen view, and the settings click logs an event with an
        // empty bundle.
        assertTrue(logged("screen MainScreen (MainMenuActivity)"));
        assertTrue(logged("event main_menu_settings Bundle[{}]"));
    }
}

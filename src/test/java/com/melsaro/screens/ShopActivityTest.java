/*
 * Drives ShopActivity and the shop buttons on the game screen against the BillingClient, whose
 * static methods here register products, mark them paid and reset between tests. Before each test
 * the billing client is reset and restart clears the NativeStoreManager singleton's loaded
 * products and client, so every test starts as a new process would; the @After closes whichever of
 * the two screens a test opened. Tests that need billing call installBilling first, open screens
 * through open, which settles real and looper time, and read or click list rows built fresh from
 * the adapter.
 */
package com.melsaro.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.AdmobAdsManager;
import app.base.AppRegistry;
import app.quiz.PlayerAccount;
import app.store.billing.NativeStoreManager;

import com.android.billingclient.api.BillingClient;
import com.melsaro.trueorfalsev2.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayerAccount account = PlayerAccount.getInstance();
    /**
     * Both stay null unless a test opens that screen; closeScreens skips a null one.
     */
    private ActivityController<TrueFalseActivity> game;
    private ActivityController<ShopActivity> shop;

    @Before
    public void freshStore() throws Exception {
        // Reset comes before restart so the billing side and the manager's cached state are both
        // empty when a screen opens.
        BillingClient.reset();
        restart();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : new ActivityController<?>[] {shop, game}) {
            if (c != null) c.pause().stop().destroy();
        }
    }

    /** What a new process forgets: the store manager singleton has loaded and bought nothing. */
    private static void restart() throws Exception {
        // These names must match fields NativeStoreManager declares; a renamed field makes
        // getDeclaredField throw NoSuchFieldException and, since @Before calls this, fails every
        // test here. After clearing, isAdsRemoved reads false until a restore, as the restore test
        // relies on.
        for (String name : new String[] {"products", "productDetails", "billingClient"}) {
            Field field = NativeStoreManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(store(), null);
        }
    }

    private static NativeStoreManager store() {
        return AppRegistry.getComponents().getNativeStoreManager();
    }

    /** The Play Store's billing service, which Robolectric's device lacks. */
    private void installBilling() {
        // Makes the billing bind intent, aimed at the store package, resolve to a service; without
        // it the shop shows Billing unavailable and sets no adapter, as the billing-less test
        // checks.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(
                "com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
    }

    private static void settle() throws InterruptedException {
        // 25 rounds of a 20 ms real sleep followed by draining the main looper, about half a
        // second, so results delivered from other threads during that time are also run on the
        // main thread.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        settle();
        return controller;
    }

    private ListView list() {
        return shop.get().findViewById(R.id.tf_store_product_list);
    }

    private View row(int position) {
        // Builds a new row each call with no view to recycle, so it reflects the adapter's current
        // data and its button carries whatever listener getView sets.
        return list().getAdapter().getView(position, null, list());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void buy(int position) throws InterruptedException {
        // Settling after the click lets the purchase result and its toast arrive before the caller
        // asserts.
        row(position).findViewById(R.id.tf_store_product_btn).performClick();
        settle();
    }

    private void assertShopStarted() {
        // getNextStartedActivity consumes the intent it returns, so each assertion needs its own
        // start.
        assertEquals(ShopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopOpensFromGameScreenAndNoLivesDialogOnlyWhenOnline() throws Exception {
        game = open(TrueFalseActivity.class);
        // Cleared so starts made while opening the game cannot satisfy the shop assertions below.
        shadowOf(app).clearNextStartedActivities();
        game.get().findViewById(R.id.tf_shop_btn).performClick();
        assertShopStarted();
        game.get().findViewById(R.id.tf_noads_btn).performClick();
        assertShopStarted();

        // Passing minus the current lives leaves none, so the game reopened next shows the
        // no-lives dialog.
        account.removeLives(-account.getLives());
        game.pause().stop().destroy();
        game = open(TrueFalseActivity.class);
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.tf_no_lives_top_shop_btn).performClick();
        assertShopStarted();

        // With no active network both shop buttons are refused: nothing is started and each click
        // shows a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tf_no_lives_shop_btn).performClick();
        game.get().findViewById(R.id.tf_shop_btn).performClick();
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Exactly two toasts over the whole test, so the online clicks above showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsConfiguredProductsWithStoreTitlesPricesAndCounts() throws Exception {
        installBilling();
        // Only iab1 gets a store entry: its title loses the suffix in parentheses and its price
        // reads $1.99, the i = 1 case below, while products without an entry show Product plus
        // their id.
        BillingClient.addProduct("com.melsaro.trueorfalsev2.iab1", "Small bundle (True or False)", 1990000L);
        store().initialize();
        settle();
        shop = open(ShopActivity.class);

        String[] titles = {"Product removeads", "Small bundle", "Product iab2", "Product iab32", "Product iab42"};
        // Counts follow row order; the remove-ads row has empty lives and extra-time labels.
        String[] counts = {"", "25", "100", "250", "600"};
        assertEquals(5, list().getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View product = row(i);
            assertEquals(titles[i], text(product, R.id.tf_store_product_title));
            assertEquals("$" + i + ".99", text(product, R.id.tf_store_product_price));
            assertEquals(counts[i], text(product, R.id.tf_store_product_lives_lbl));
            assertEquals(counts[i], text(product, R.id.tf_store_product_extra_time_lbl));
        }
        View noAds = row(0);
        // The remove-ads row hides its extra-time background and takes the tf_shop_noads color.
        assertEquals(View.INVISIBLE, noAds.findViewById(R.id.tf_store_product_extra_time_bg).getVisibility());
        assertEquals(app.getResources().getColor(R.color.tf_shop_noads),
                ((ColorDrawable) noAds.findViewById(R.id.tf_store_product_bg).getBackground()).getColor());
    }

    @Test
    public void bundleUnpaidIsCancelledAndPaidIsConsumedGrantingLivesAndExtraTime() throws Exception {
        installBilling();
        shop = open(ShopActivity.class);
        int lives = account.getLives(), extraTime = account.getExtraTime();
        // Row 2 is iab2, the 100-count bundle; unpaid, the purchase is canceled and lives and
        // extra time stay as they were.
        buy(2);
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(lives, account.getLives());
        assertEquals(extraTime, account.getExtraTime());

        BillingClient.markPaid("com.melsaro.trueorfalsev2.iab2");
        buy(2);
        assertEquals("Purchase complete", ShadowToast.getTextOfLatestToast());
        assertEquals(lives + 100, account.getLives());
        // Paid, it adds its 100 to both lives and extra time, and the bundle stays in the list of
        // 5.
        assertEquals(extraTime + 100, account.getExtraTime());
        assertEquals(5, list().getAdapter().getCount());
    }

    @Test
    public void paidRemoveAdsTakesBannerNoAdsButtonAndProductAway() throws Exception {
        installBilling();
        store().initialize();
        game = open(TrueFalseActivity.class);
        ViewGroup banner = game.get().findViewById(R.id.tf_end_ad_view);
        assertEquals(1, banner.getChildCount());
        // Only paused, so the game's banner is still the live view when the purchase lands.
        game.pause();
        shop = open(ShopActivity.class);
        BillingClient.markPaid("com.melsaro.trueorfalsev2.removeads");
        buy(0);
        assertEquals("Purchase complete", ShadowToast.getTextOfLatestToast());
        assertTrue(store().isAdsRemoved());
        // Remove ads leaves the list, so what was row 1 is now row 0 with its default title.
        assertEquals(4, list().getAdapter().getCount());
        assertEquals("Product iab1", text(row(0), R.id.tf_store_product_title));
        // The already-open game's banner is emptied without recreating the screen.
        assertEquals(0, banner.getChildCount());

        game.stop().destroy();
        // A newly created game screen also hides the no-ads button and keeps the banner empty.
        game = open(TrueFalseActivity.class);
        assertEquals(View.INVISIBLE, game.get().findViewById(R.id.tf_noads_btn).getVisibility());
        assertEquals(0, ((ViewGroup) game.get().findViewById(R.id.tf_end_ad_view)).getChildCount());
    }

    @Test
    public void restoreFindsPaidRemoveAdsAfterRestart() throws Exception {
        installBilling();
        shop = open(ShopActivity.class);
        BillingClient.markPaid("com.melsaro.trueorfalsev2.removeads");
        buy(0);
        shop.pause().stop().destroy();
        restart();
        shop = open(ShopActivity.class);
        // Opening the shop after a restart does not bring remove ads back; only the restore button
        // does.
        assertFalse(store().isAdsRemoved());
        shop.get().findViewById(R.id.tf_store_restore_btn).performClick();
        settle();
        assertTrue(store().isAdsRemoved());
        assertEquals("Purchases restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutBillingServiceShopReportsUnavailableAndListsNothing() throws Exception {
        shop = open(ShopActivity.class);
        assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
        // No adapter is set when the billing service cannot be reached.
        assertNull(list().getAdapter());
    }

    @Test
    public void rewardedVideoShowsWhenReadyAndGrantsOneLifeAndExtraTime() throws Exception {
        shop = open(ShopActivity.class);
        // Needs no installBilling: the video card is visible once an ad is ready.
        View videoAd = shop.get().findViewById(R.id.tf_store_video_ad);
        assertEquals(View.VISIBLE, videoAd.getVisibility());
        int lives = account.getLives(), extraTime = account.getExtraTime();
        shop.get().findViewById(R.id.tf_store_video_btn).performClick();
        settle();
        assertEquals("You got a free life!", ShadowToast.getTextOfLatestToast());
        assertEquals(lives + 1, account.getLives());
        assertEquals(extraTime + 1, account.getExtraTime());
        // Hidden after use, then visible again once NEXT_AD_DELAY_MS of looper time and a settle
        // let the next video load.
        assertEquals(View.GONE, videoAd.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdmobAdsManager.NEXT_AD_DELAY_MS));
        settle();
        assertEquals("the next video loaded", View.VISIBLE, videoAd.getVisibility());
    }
}

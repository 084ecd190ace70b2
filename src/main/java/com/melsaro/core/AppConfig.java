/*
 * Configures the whole app as one AppComponents singleton. attachApplication registers the app's
 * components, runs their init, load and start phases, builds one nested state map (ad unit ids,
 * starting player values, store products, rate-us usage, promoted apps and reminder notifications)
 * and passes it to restoreState. It then refreshes lives, preloads ads and initializes the native
 * store. The class also supplies screen classes, the default language, share texts, the typeface
 * loader and the shop launcher.
 */
package com.melsaro.core;

import android.content.Intent;
import android.widget.Toast;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.base.UserAccount;
import app.game.GameContext;
import app.game.PlayerAccount;
import app.ads.AdsManager;
import lib.shared.app.services.network.ConnectivityUtils;
import app.locale.Language;
import app.promo.PromoCatalog;
import app.promo.PromoManager;
import app.rateus.RateUsManager;
import app.stats.StatsManager;
import app.util.MapUtils;
import app.util.TypefaceLoader;
import app.quiz.ExtraTimeMode;
import app.quiz.LivesGenerator;
import app.quiz.QuestionMode;

import com.melsaro.app3arabilib.service.notifications.ReminderIntervals;
import com.melsaro.screens.MainMenuActivity;
import com.melsaro.screens.ShopActivity;
import com.melsaro.trueorfalsev2.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppConfig extends AppComponents {
    private static AppConfig instance = new AppConfig();

    private AppConfig() {

    }
    public static AppConfig getInstance() {
        return instance;
    }


    /**
     * No home activity class is configured; the base framework receives null here.
     */
    @Override
    public Class<?> getHomeActivityClass() {
        return null;
    }

    @Override
    public Class<?> getSettingsActivityClass() {
        return MainMenuActivity.class;
    }

    @Override
    public boolean isEncryptionEnabled() {
        return true;
    }

    @Override
    public Class<?> getAboutActivityClass() {
        return null;
    }

    public void openShop() {
        // The current context is cast to BaseActivity, so openShop must be called while one is in
        // front.
        BaseActivity activity = (BaseActivity)getContext();
        // When offline, a long toast is shown and the shop never opens.
        if(!ConnectivityUtils.isOnline((activity))) {
            activity.showToast(activity.getResources().getString(R.string.tf_network_unavailable), Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent(activity, ShopActivity.class);
        // The shop's result comes back to the calling activity under request code 1000.
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public Language getDefaultLanguage() {
        return Language.ENGLISH;
    }

    @Override
    public void attachApplication(BaseApplication application) {
        // GameContext is registered last at the top level, and then gets its own sub-components
        // before the lifecycle phases run.
        addComponent(AdsManager.getInstance());
        addComponent(UserAccount.getInstance());
        addComponent(AppSoundManager.getInstance());
        addComponent(LivesFullNotification.getInstance());
        addComponent(LivesRewardHandler.getInstance());
        addComponent(LivesAndTimeRewardHandler.getInstance());
        addComponent(RateUsManager.getInstance());
        addComponent(PromoManager.getInstance());
        addComponent(StatsManager.getInstance());
        addComponent(GameContext.getInstance());

        getGameContext().addComponent(ExtraTimeMode.getInstance());
        getGameContext().addComponent(app.quiz.PlayerAccount.getInstance());
        getGameContext().addComponent(QuestionMode.getInstance());
        // The three phases run in order on every component: init, then load, then start. All of
        // this happens before restoreState supplies the configuration below.
        AppRegistry.getComponents().initComponents();
        AppRegistry.getComponents().loadComponents();
        AppRegistry.getComponents().startComponents();

        // initialScore (0) also serves as the starting coins and as the item counts of the
        // remove-ads product.
        Integer initialScore = 0;
        Integer initialLives = 5;
        Integer initialExtraTime = 5;
        String prodId0 = "com.melsaro.trueorfalsev2.removeads";
        String prodId1 = "com.melsaro.trueorfalsev2.iab1";
        String prodId2 = "com.melsaro.trueorfalsev2.iab2";
        String prodId3 = "com.melsaro.trueorfalsev2.iab32";
        String prodId4 = "com.melsaro.trueorfalsev2.iab42";
        // Index 0 is the remove-ads product. Later code reads it by position as removedAdsId, so
        // the order of this list matters.
        List<String> productIds = Arrays.asList(prodId0, prodId1, prodId2, prodId3, prodId4);

        // Each consumable bundle grants the same number of Lives and ExtraTime. For example, iab2
        // grants 100 of each.
        int keys1 = 25;
        int keys2 = 100;
        int keys3 = 250;
        int keys4 = 600;

        // The remove-ads product grants no items; the other products are consumable bundles
        Map items1 = MapUtils.toMap("Lives",  keys1, "ExtraTime", keys1);
        Map items2 = MapUtils.toMap("Lives",  keys2, "ExtraTime", keys2);
        Map items3 = MapUtils.toMap("Lives",  keys3 ,"ExtraTime", keys3);
        Map items4 = MapUtils.toMap("Lives",  keys4, "ExtraTime", keys4);
        Map items0 = MapUtils.toMap("Lives",  initialScore, "ExtraTime", initialScore);
        // The same product map is given to both A3StoreManager and A3NativeStoreManager below.
        Map<String, Object> prodItems1 = MapUtils.toMap(productIds.get(0), MapUtils.toMap("isConsumable", false, "items", items0),
                productIds.get(1), MapUtils.toMap("isConsumable", true, "items", items1),
                productIds.get(2), MapUtils.toMap("isConsumable", true, "items", items2),
                productIds.get(3), MapUtils.toMap("isConsumable", true, "items", items3),
                productIds.get(4), MapUtils.toMap("isConsumable", true, "items", items4));


        // Promo entries for these three package ids come from PromoCatalog and are passed under
        // A3PromotionManager's "apps" key.
        List<String> appIds = Arrays.asList("com.melsaro.dreamspav1", "com.melsaro.trueorfalsev1", "com.melsaro.guessphotov1");
        List<Map<String, Object>> apps = PromoCatalog.getInstance().getPromoList(appIds);

        // Fifteen messages are read from resources, but the notification schedule below pairs only
        // the first five with ReminderIntervals.INTERVALS[0] to [4]. That array therefore needs at
        // least five entries.
        List<String> notifications = Arrays.asList(application.getResources().getString(R.string.not_1_msg),
                application.getResources().getString(R.string.not_2_msg),
                application.getResources().getString(R.string.not_3_msg),
                application.getResources().getString(R.string.not_4_msg),
                application.getResources().getString(R.string.not_5_msg),
                application.getResources().getString(R.string.not_6_msg),
                application.getResources().getString(R.string.not_7_msg),
                application.getResources().getString(R.string.not_8_msg),
                application.getResources().getString(R.string.not_9_msg),
                application.getResources().getString(R.string.not_10_msg),
                application.getResources().getString(R.string.not_11_msg),
                application.getResources().getString(R.string.not_12_msg),
                application.getResources().getString(R.string.not_13_msg),
                application.getResources().getString(R.string.not_14_msg),
                application.getResources().getString(R.string.not_15_msg));
        // Top-level keys are component tags, and each value is that component's settings. For
        // example, InterstitialFrequency is 5 under A3AdsManager, Usage is 4 under
        // A3RateUsManager, and the player starts with 5 lives and 5 extra time.
        Map<String, Object> states = MapUtils.toMap(
                "A3AdsManager", MapUtils.toMap(
                        "A3AdmobAdsManager", MapUtils.toMap(
                        "AppId", application.getResources().getString(R.string.admobAppId),
                        "BannerId", application.getResources().getString(R.string.adBannerUnitId),
                        "InterId", application.getResources().getString(R.string.adInterstitialUnitId),
                        "VideoId", application.getResources().getString(R.string.adVideoUnitId)
                ),
                        "InterstitialFrequency", 5
                ),
                GameContext.GAME_TAG, MapUtils.toMap(
                        PlayerAccount.TAG, MapUtils.toMap(
                                "InitialScore", initialScore,
                                "InitialCoins", initialScore,
                                "InitialLives", initialLives,
                                "InitialExtraTime", initialExtraTime
                        )
                ),
                "A3StoreManager",
                MapUtils.toMap("ProductIds", productIds,
                        "Products", prodItems1),
                "A3NativeStoreManager",
                MapUtils.toMap("ProductIds", productIds,
                        "Products", prodItems1,
                        "removedAdsId", productIds.get(0)),
                "A3RateUsManager",
                MapUtils.toMap("Usage", 4),
                "A3PromotionManager",
                MapUtils.toMap("apps", apps),
                "A3NotificationManager",
                MapUtils.toMap("notifications",
                        Arrays.asList(
                                MapUtils.toMap("time", ReminderIntervals.INTERVALS[0], "msg", notifications.get(0)),
                                MapUtils.toMap("time", ReminderIntervals.INTERVALS[1], "msg", notifications.get(1)),
                                MapUtils.toMap("time", ReminderIntervals.INTERVALS[2], "msg", notifications.get(2)),
                                MapUtils.toMap("time", ReminderIntervals.INTERVALS[3], "msg", notifications.get(3)),
                                MapUtils.toMap("time", ReminderIntervals.INTERVALS[4], "msg", notifications.get(4))
                        ))
        );
        // These follow restoreState, so the ad unit ids and product ids are already in place when
        // lives refresh, ads preload and the native store initializes.
        restoreState(states);
        LivesGenerator.getInstance().refresh();
        AppRegistry.getComponents().getAdsManager().loadInterstitial();
        AppRegistry.getComponents().getAdsManager().loadVideo();
        AppRegistry.getComponents().getNativeStoreManager().initialize();
    }

    /**
     * Wraps the fact between an Arabic heading line and an Arabic closing line.
     * Application.shareGame appends the store link right after the trailing newline.
     */
    public String formatFactText(String factText) {
        return "هل تعلم أن:\n" +
                factText + "\n\n" +
                "تعلم المزيد في لعبة واحة المعرفة\n";
    }

    @Override
    public String getSharePrefix() {
        // Ends in a blank line so that any text placed after it starts on its own paragraph.
        return "لعبة واحة المعرفة اختبار الذكاء و "
                + "المعلومات العامة"
                + "، "
                + "لعبة رائعة انصحكم بتجربتها"
                + " \n\n";
    }

    @Override
    public String getShareSubject() {
        return "صح أم خطأ - اختبار الذكاء";
    }

    @Override
    public TypefaceLoader getTypefaceLoader() {
        // AppStorage is used as the typeface source for every label that asks the registry for a
        // font.
        return  AppStorage.getInstance();
    }


}

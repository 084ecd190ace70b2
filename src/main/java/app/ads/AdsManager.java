/*
 * Routes the app's banner, interstitial and video ad requests to the first entry of each provider
 * list, and republishes provider callbacks as AdEvent posts on the shared event bus with this
 * manager as sender. applyConfig fills all three lists with the same AdmobAdsManager instance and
 * configures it. Until applyConfig has run, the load, show and lifecycle methods only log or do
 * nothing. Interstitials are throttled by a stored last-show time. A global ADS_REMOVED
 * subscription made in init hides the banner and calls loadBanner again.
 */
package app.ads;

import android.util.Log;
import android.view.ViewGroup;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.base.BaseManager;
import app.events.Event;
import app.events.EventBus;
import app.prefs.LongPref;
import app.store.billing.NativeStoreManager;
import app.util.CollectionUtils;
import app.util.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings( "ALL" )
public class AdsManager extends BaseManager {

    public static final String TAG = "A3AdsManager";

    /**
     * Event types posted by the notify methods, grouped by banner, interstitial and video;
     * listeners match on these constants.
     */
    public enum AdEvent implements EventBus.EventType {
        BANNER_AD_LOADED,
        BANNER_AD_CLOSED,
        BANNER_AD_FAILED_TO_LOAD,
        BANNER_AD_LEFT_APP,
        BANNER_AD_OPENED,
        BANNER_AD_CLICKED,
        BANNER_AD_ON_GLOBAL_LAYOUT,
        INTER_AD_LOADED,
        INTER_AD_CLOSED,
        INTER_AD_FAILED_TO_LOAD,
        INTER_AD_LEFT_APP,
        INTER_AD_OPENED,
        INTER_AD_CLICKED,
        VIDEO_AD_LOADED,
        VIDEO_AD_OPENED,
        VIDEO_AD_STARTED,
        VIDEO_AD_CLOSED,
        VIDEO_AD_REWARDED,
        VIDEO_AD_LEFT_APP,
        VIDEO_AD_FAILED_TO_LOAD,
        VIDEO_AD_COMPLETED,
    }

    /**
     * Inner, non-static class, so each instance holds a reference to this manager; only the three
     * notify*Failed methods create it.
     */
    public class FailedToLoadEvent extends Event {

        // the error code is not kept
        FailedToLoadEvent(int errorCode) {
        }
    }

    /**
     * Payload for VIDEO_AD_REWARDED; it carries the AdParams passed to notifyVideoRewarded so
     * listeners can read them through getReward.
     */
    public class RewardedEvent extends Event {

        private AdParams reward;

        RewardedEvent(AdParams reward) {
            this.reward = reward;
        }

        public AdParams getReward() {
            return reward;
        }
    }

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static AdsManager instance = new AdsManager();
    /**
     * Each list stays null until applyConfig and is rebuilt on every call to it; every call site
     * uses only element 0.
     */
    protected List<BannerAdProvider> bannerProviders;
    protected List<InterstitialAdProvider> interstitialProviders;
    protected List<VideoAdProvider> videoProviders;
    /**
     * Persisted time of the last interstitial show, created in applyConfig with default 0, so the
     * first show passes the throttle; it is null before applyConfig.
     */
    protected LongPref lastInterstitialShow;
    /**
     * Minimum gap between interstitials, in the units of getTime; 0 turns throttling off. It keeps
     * its previous value when a config lacks the key.
     */
    protected int interstitialFrequency;

    // refreshes the banner when ads get removed
    protected EventBus.EventListener adsRemovedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object object, EventBus.EventType eventType, Event event) {
            // Runs from TaskScheduler.execute because subscribeGlobal registers it as
            // non-immediate; hideBanner and loadBanner each hand their provider call to
            // runOnMainThread.
            hideBanner();
            loadBanner();
            // EventBus.notifyListeners ignores this result.
            return true;
        }
    };

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return TAG;
    }


    /**
     * Payload-free notifiers such as this one post a null Event, so listeners for these types must
     * not read the event argument; being package-private, they can only be called from app.ads.
     */
    void notifyInterAdOpened() {
        AppComponents.eventBus.post(this, AdEvent.INTER_AD_OPENED, null);
    }

    void notifyVideoAdClosed() {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_CLOSED, null);
    }

    void notifyVideoAdCompleted() {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_COMPLETED, null);
    }

    void notifyVideoAdLeftApp() {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_LEFT_APP, null);
    }

    void notifyVideoAdLoaded() {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_LOADED, null);
    }

    void notifyVideoAdOpened() {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_OPENED, null);
    }

    void notifyVideoAdStarted() {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_STARTED, null);
    }

    // Banner event notifiers
    void notifyBannerFailed(int errorCode) {
        // Failure types carry a FailedToLoadEvent, so the event argument is non-null for them.
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_FAILED_TO_LOAD, new FailedToLoadEvent(errorCode));
    }

    void notifyBannerClicked() {
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_CLICKED, null);
    }

    void notifyBannerClosed() {
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_CLOSED, null);
    }

    void notifyBannerLeftApp() {
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_LEFT_APP, null);
    }

    void notifyBannerLoaded() {
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_LOADED, null);
    }

    void notifyBannerGlobalLayout() {
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_ON_GLOBAL_LAYOUT, null);
    }

    void notifyBannerOpened() {
        AppComponents.eventBus.post(this, AdEvent.BANNER_AD_OPENED, null);
    }

    // Interstitial event notifiers
    void notifyInterFailed(int errorCode) {
        AppComponents.eventBus.post(this, AdEvent.INTER_AD_FAILED_TO_LOAD, new FailedToLoadEvent(errorCode));
    }

    void notifyInterClicked() {
        AppComponents.eventBus.post(this, AdEvent.INTER_AD_CLICKED, null);
    }

    void notifyInterClosed() {
        AppComponents.eventBus.post(this, AdEvent.INTER_AD_CLOSED, null);
    }

    void notifyInterLeftApp() {
        AppComponents.eventBus.post(this, AdEvent.INTER_AD_LEFT_APP, null);
    }

    void notifyInterLoaded() {
        AppComponents.eventBus.post(this, AdEvent.INTER_AD_LOADED, null);
    }


    // Video event notifiers
    void notifyVideoRewarded(AdParams reward) {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_REWARDED, new RewardedEvent(reward));
    }

    void notifyVideoFailed(int errorCode) {
        AppComponents.eventBus.post(this, AdEvent.VIDEO_AD_FAILED_TO_LOAD, new FailedToLoadEvent(errorCode));
    }

    /**
     * Logs and returns while the list is unset; otherwise the provider call goes through
     * TaskScheduler.runOnMainThread rather than the caller's thread, unlike loadInterstitial.
     */
    public void loadBanner() {
        if (CollectionUtils.isEmpty(bannerProviders)) {
            Log.e(TAG, "mBannerAdProviders is null or empty");
            return;
        }

        TaskScheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The list is read when the task runs, so it uses whatever list applyConfig has
                // installed by then.
                bannerProviders.get(0).loadBanner();
            }
        });
    }

    public void loadInterstitial() {
        if (CollectionUtils.isEmpty(interstitialProviders)) {
            Log.e(TAG, "mInterstitialAdProviders is null or empty");
            return;
        }

        // Runs on the caller's thread and does no ads-removed check.
        interstitialProviders.get(0).loadInterstitial();
    }

    /**
     * Does nothing once ads are removed; otherwise it attaches the banner to the parent before
     * asking the provider to show it.
     */
    public void showBanner(ViewGroup parent) {
        if (AppRegistry.getComponents().getNativeStoreManager().isAdsRemoved()) {
            return;
        }

        if (CollectionUtils.isEmpty(bannerProviders)) {
            Log.e(TAG, "mBannerAdProviders is null or empty");
            return;
        }

        bannerProviders.get(0).attachTo(parent);
        bannerProviders.get(0).showBanner();
    }

    /**
     * When throttled or not ready, it starts a load only if no ad is ready and then returns, so a
     * ready ad inside the throttle window stays available for later.
     */
    public void showInterstitial() {
        if (!canShowInterstitial()) {
            if (!isInterstitialReady()) {
                loadInterstitial();
            }

            return;
        }

        if (CollectionUtils.isEmpty(interstitialProviders)) {
            Log.e(TAG, "mInterstitialAdProviders is null or empty");
            return;
        }

        // The time is recorded before show, so the throttle window starts at this attempt;
        // lastInterstitialShow comes from applyConfig, which must have run.
        lastInterstitialShow.set(AppRegistry.getApplication().getTime());
        interstitialProviders.get(0).show();
    }

    @Override
    public void init() {
        super.init();
        // The bus holds listener keys weakly; this field keeps the listener reachable as long as
        // the manager exists.
        AppComponents.eventBus.subscribeGlobal(NativeStoreManager.StoreEvent.ADS_REMOVED, adsRemovedListener);
    }

    /**
     * Unlike showBanner, there is no ads-removed check before showing a video.
     */
    public void showVideo(AdParams request) {
        if (CollectionUtils.isEmpty(videoProviders)) {
            Log.e(TAG, "mVideoAdProviders is null or empty");
            if (!isVideoReady()) {
                loadVideo();
            }

            return;
        }

        videoProviders.get(0).showVideo(request);
    }

    @Override
    protected void applyConfig(Map<String, Object> config) {
        // All three lists are replaced on each call. The one AdmobAdsManager instance sits in each
        // list, so its configure runs three times with the same sub-map, looked up by its getName.
        super.applyConfig(config);

        bannerProviders = new ArrayList<>(1);
        bannerProviders.add(AdmobAdsManager.getInstance());

        interstitialProviders = new ArrayList<>(1);
        interstitialProviders.add(AdmobAdsManager.getInstance());

        videoProviders = new ArrayList<>(1);
        videoProviders.add(AdmobAdsManager.getInstance());

        AdmobAdsManager.getInstance().setReuseBanner(true);

        if (!CollectionUtils.isEmpty(bannerProviders)) {
            for (BannerAdProvider provider : bannerProviders) {
                // The unchecked cast passes null when config has no entry for the provider's name,
                // and throws ClassCastException if the entry is not a Map.
                provider.configure((Map<String, Object>) config.get(provider.getName()));
            }
        }

        if (!CollectionUtils.isEmpty(interstitialProviders)) {
            for (InterstitialAdProvider provider : interstitialProviders) {
                provider.configure((Map<String, Object>) config.get(provider.getName()));
            }
        }

        if (!CollectionUtils.isEmpty(videoProviders)) {
            for (VideoAdProvider provider : videoProviders) {
                provider.configure((Map<String, Object>) config.get(provider.getName()));
            }
        }

        if (config.containsKey("InterstitialFrequency")) {
            // Throws NullPointerException when the key maps to null and ClassCastException when
            // the value is not an Integer.
            interstitialFrequency = (Integer) config.get("InterstitialFrequency");
            // Both branches use the same preference key and default, so the stored last-show time
            // survives reconfiguration.
            lastInterstitialShow = new LongPref(TAG + "_LastInterAdShowUsage", 0L);
        } else {
            lastInterstitialShow = new LongPref(TAG + "_LastInterAdShowUsage", 0L);
        }
    }

    public void hideBanner() {
        if (CollectionUtils.isEmpty(bannerProviders)) {
            Log.e(TAG, "mBannerAdProviders is null or empty");
            return;
        }

        TaskScheduler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bannerProviders.get(0).hide();
            }
        });
    }

    public boolean isVideoReady() {
        if (CollectionUtils.isEmpty(videoProviders)) {
            Log.e(TAG, "mVideoAdProviders is null or empty");
            return false;
        }

        return videoProviders.get(0).isReady();
    }

    public boolean isInterstitialReady() {
        if (AppRegistry.getComponents().getNativeStoreManager().isAdsRemoved()) {
            return false;
        }
        if (CollectionUtils.isEmpty(interstitialProviders)) {
            Log.e(TAG, "mInterstitialAdProviders is null or empty");
            return false;
        }

        return interstitialProviders.get(0).isInterstitialReady();
    }

    public void loadVideo() {
        if (CollectionUtils.isEmpty(videoProviders)) {
            Log.e(TAG, "mVideoAdProviders is null or empty");
            return;
        }

        videoProviders.get(0).load();
    }

    /**
     * Example with frequency 300 and last show at 1000: at now 1200, 1000 + 300 = 1300 > 1200, so
     * it returns false; from now 1300 on, it returns whatever isInterstitialReady gives.
     */
    public boolean canShowInterstitial() {
        if (AppRegistry.getComponents().getNativeStoreManager().isAdsRemoved()) {
            return false;
        }
        // With zero, lastInterstitialShow is never read, so this branch only asks whether an ad is
        // ready.
        if (interstitialFrequency == 0) {
            return isInterstitialReady();
        } else {
            long now = AppRegistry.getApplication().getTime();

            if (lastInterstitialShow.get() + interstitialFrequency <= now) {
                return isInterstitialReady();
            }
        }

        return false;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // Lifecycle calls reach only the first banner provider; interstitial and video providers
        // are not forwarded these calls.
        super.onDestroy();
        if (!CollectionUtils.isEmpty(bannerProviders)) {
            bannerProviders.get(0).onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!CollectionUtils.isEmpty(bannerProviders)) {
            bannerProviders.get(0).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CollectionUtils.isEmpty(bannerProviders)) {
            bannerProviders.get(0).onResume();
        }
    }
}

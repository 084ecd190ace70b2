// Stand-in for the AdMob provider (Google Mobile Ads, com.google.android.gms:play-services-ads): no
// network. Every load succeeds at once; the banner is a plain "Ad" label; an interstitial or rewarded
// video "plays" at once. Results go out through AdsManager's notify methods, shows on the main thread.
// After a show the next ad loads a little later (NEXT_AD_DELAY_MS), as a network would.
package app.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class AdmobAdsManager implements BannerAdProvider, InterstitialAdProvider, VideoAdProvider {

    private static final String TAG = "A3AdmobAdsManager";

    /** How long after a show the next interstitial or video is loaded. */
    public static final long NEXT_AD_DELAY_MS = 1000;

    private static AdmobAdsManager instance = new AdmobAdsManager();

    private String appId;
    private String bannerId;
    private String interId;
    private String videoId;
    private boolean reuseBanner;
    private TextView bannerView;
    private boolean bannerLoaded;
    private boolean interstitialReady;
    private boolean videoReady;

    private AdmobAdsManager() {
    }

    public static AdmobAdsManager getInstance() {
        return instance;
    }

    /**
     * With reuse one banner view moves from container to container; without it each container gets
     * a new one.
     */
    public void setReuseBanner(boolean reuseBanner) {
        this.reuseBanner = reuseBanner;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void configure(Map<String, Object> config) {
        if (config == null) {
            return;
        }
        appId = (String) config.get("AppId");
        bannerId = (String) config.get("BannerId");
        interId = (String) config.get("InterId");
        videoId = (String) config.get("VideoId");
        Log.i(TAG, "configured app " + appId);
    }

    @Override
    public void loadBanner() {
        bannerLoaded = true;
        Log.i(TAG, "banner loaded " + bannerId);
        AdsManager.getInstance().notifyBannerLoaded();
    }

    /**
     * Puts the banner, still hidden, into the container, and loads it if it was not loaded yet.
     */
    @Override
    public void attachTo(ViewGroup parent) {
        removeBanner();
        if (bannerView == null || !reuseBanner) {
            bannerView = new TextView(parent.getContext().getApplicationContext());
            bannerView.setText("Ad");
            bannerView.setGravity(Gravity.CENTER);
            bannerView.setTextColor(Color.WHITE);
            bannerView.setBackgroundColor(Color.DKGRAY);
            bannerView.setPadding(8, 8, 8, 8);
        }
        bannerView.setVisibility(View.GONE);
        parent.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!bannerLoaded) {
            loadBanner();
        }
    }

    @Override
    public void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /** Takes the banner out of its container. */
    @Override
    public void hide() {
        removeBanner();
    }

    private void removeBanner() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    @Override
    public void loadInterstitial() {
        interstitialReady = true;
        Log.i(TAG, "interstitial loaded " + interId);
        AdsManager.getInstance().notifyInterLoaded();
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Opens and closes at once; the next one loads NEXT_AD_DELAY_MS later.
     */
    @Override
    public void show() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().notifyInterAdOpened();
                AdsManager.getInstance().notifyInterClosed();
            }
        });
        postNextLoad(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        });
    }

    @Override
    public void load() {
        videoReady = true;
        Log.i(TAG, "video loaded " + videoId);
        AdsManager.getInstance().notifyVideoAdLoaded();
    }

    @Override
    public boolean isReady() {
        return videoReady;
    }

    /**
     * Plays to the end at once and rewards the request it was given; the next video loads
     * NEXT_AD_DELAY_MS later.
     */
    @Override
    public void showVideo(final AdParams request) {
        if (!videoReady) {
            return;
        }
        videoReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().notifyVideoAdOpened();
                AdsManager.getInstance().notifyVideoAdStarted();
                AdsManager.getInstance().notifyVideoAdCompleted();
                AdsManager.getInstance().notifyVideoRewarded(request);
                AdsManager.getInstance().notifyVideoAdClosed();
            }
        });
        postNextLoad(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /** Drops the banner; the next container gets a newly loaded one. */
    @Override
    public void onDestroy() {
        removeBanner();
        bannerView = null;
        bannerLoaded = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void postNextLoad(Runnable load) {
        new Handler(Looper.getMainLooper()).postDelayed(load, NEXT_AD_DELAY_MS);
    }
}

/*
 * Store screen built on the billing store activity: it lists products from the lives-and-time
 * reward handler in a list view, binds each row by position, and offers a restore button and a
 * rewarded-video button. Two global event-bus listeners, added in registerListeners and removed in
 * unregisterListeners, show or hide the video button when an ad loads and apply the reward when a
 * video finishes. View changes are posted through TaskScheduler to the main thread, whatever
 * thread the callback arrives on. Purchase results and load errors attach the adapter again so the
 * list shows the latest products.
 */
package com.melsaro.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.AppComponents;
import app.base.AppRegistry;
import app.ads.AdParams;
import app.ads.AdsManager;
import app.events.Event;
import app.events.EventBus;
import app.store.billing.StoreActivity;
import app.store.billing.StoreProduct;
import app.util.MapUtils;
import app.util.TaskScheduler;
import app.quiz.LivesGenerator;
import app.quiz.PlayerAccount;

import com.melsaro.core.AnalyticsEvent;
import com.melsaro.core.AnalyticsManager;
import com.melsaro.core.AnalyticsParam;
import com.melsaro.core.AppSoundManager;
import com.melsaro.core.LivesAndTimeRewardHandler;
import com.melsaro.trueorfalsev2.R;

import java.util.List;

public class ShopActivity extends StoreActivity {

    /**
     * Rechecks readiness on the main thread instead of trusting the event, so the button is shown
     * only if the ads manager reports a video ready.
     */
    private EventBus.EventListener videoLoadedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object source, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateVideoAdVisibility();
                }
            });
            return false;
        }
    };

    /**
     * Reads the "Lives" parameter that showRewardedVideo put into AdParams, so a video started
     * from this screen yields 1. That same count goes to removeLives and to changeExtraTime on the
     * player account, then the lives generator is told a life was lost.
     */
    private EventBus.EventListener videoRewardedListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object source, EventBus.EventType eventType, final Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AdsManager.RewardedEvent rewardedEvent = (AdsManager.RewardedEvent) event;
                    // The unboxing cast throws if the reward has no Integer "Lives" parameter;
                    // showRewardedVideo in this class supplies 1.
                    int numLives = (Integer) rewardedEvent.getReward().getParam("Lives");
                    PlayerAccount account = (PlayerAccount) AppRegistry.getComponents().getGameContext().getPlayerAccount();
                    account.removeLives(numLives);
                    account.changeExtraTime(numLives);
                    LivesGenerator.getInstance().onLifeLost();
                    // The button stays hidden until the next VIDEO_AD_LOADED event or onCreate
                    // checks readiness again.
                    hideVideoAd();
                    showToast(getResources().getString(R.string.tf_store_video_rewarded), Toast.LENGTH_LONG);
                }
            });
            return false;
        }
    };

    @Override
    protected boolean canFinish() {
        // Returns false, where the game screen returns true.
        return false;
    }

    @Override
    protected void unregisterListeners() {
        // Every subscribe in registerListeners needs its matching unsubscribe here so the
        // listeners don't outlive the screen.
        super.unregisterListeners();
        AppComponents.eventBus.unsubscribeGlobal(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppComponents.eventBus.unsubscribeGlobal(AdsManager.AdEvent.VIDEO_AD_REWARDED, videoRewardedListener);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Subscribed after the base listeners; each subscription here has its matching unsubscribe
        // above.
        AppComponents.eventBus.subscribeGlobal(AdsManager.AdEvent.VIDEO_AD_LOADED, videoLoadedListener);
        AppComponents.eventBus.subscribeGlobal(AdsManager.AdEvent.VIDEO_AD_REWARDED, videoRewardedListener);
    }

    @Override
    protected LayoutInflater getInflater() {
        // Supplies the inflater and, below it, the row layout R.layout.store_product whose views
        // bindItemView fills in.
        return (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.store_product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewById below, otherwise those lookups return null.
        setContentView(R.layout.activity_shop);
        AnalyticsManager.getInstance().setCurrentScreen(this, "ShopScreen");

        // The font file name comes from the main_font string under assets/fonts/; createFromAsset
        // throws if that file is absent.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.main_font));
        TextView titleLabel = findViewById(R.id.tf_store_title);
        titleLabel.setTypeface(typeface);

        Button backButton = findViewById(R.id.tf_store_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSoundManager.getInstance().playButtonSound();
                closeWithTransition();
            }
        });

        // Restore gives no button sound, unlike the back button.
        final Button restoreButton = findViewById(R.id.tf_store_restore_btn);
        restoreButton.setTypeface(typeface);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restorePurchases();
            }
        });

        Button videoButton = findViewById(R.id.tf_store_video_btn);
        videoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRewardedVideo();
            }
        });

        // Hides the video button at once when no video is ready yet; a later load event shows it
        // again.
        updateVideoAdVisibility();
        // Products already loaded were reported before the list view existed.
        populateProductList();
    }

    /**
     * Posts the attach to the main thread and does nothing when the base class has no adapter yet
     * or the layout has no list view, so it can be called before any products have loaded.
     */
    protected void populateProductList() {
        TaskScheduler.runOnMainThread(new Runnable() {
            public void run() {
                ListView listView = findViewById(R.id.tf_store_product_list);
                if (getAdapter() != null && listView != null) {
                    listView.setAdapter(getAdapter());
                }
            }
        });
    }

    /**
     * Setting the adapter again makes the list view rebuild its rows from it.
     */
    protected void refreshProductList() {
        populateProductList();
    }

    /**
     * Rows are matched to products by position in LivesAndTimeRewardHandler's available list, not
     * in the adapter; position and view are final because binding runs later on the main thread.
     */
    @Override
    protected void bindItemView(final int position, final View view) {
        TaskScheduler.runOnMainThread(new Runnable() {
            public void run() {
                List<StoreProduct> products = LivesAndTimeRewardHandler.getInstance().getAvailableProducts();
                // Positions past the end are left untouched, e.g. position 3 with three products
                // returns at once.
                if (position >= products.size()) {
                    return;
                }
                // Fetches the list a second time; the bounds check above was made against the
                // first fetch.
                final StoreProduct product = LivesAndTimeRewardHandler.getInstance().getAvailableProducts().get(position);
                // Consumables show lives and extra time read from the product's "Lives" and
                // "ExtraTime" int values; other products blank those labels, swap the lives icon
                // for the no-ads drawable, hide the extra-time icon and change the row colour.
                if (product.isConsumable()) {
                    TextView titleLabel = view.findViewById(R.id.tf_store_product_title);
                    titleLabel.setText(product.getTitle());
                    TextView priceLabel = view.findViewById(R.id.tf_store_product_price);
                    priceLabel.setText(String.format("%s", product.getPriceText()));
                    int lives = product.getIntValue("Lives");
                    int addTime = product.getIntValue("ExtraTime");
                    titleLabel = view.findViewById(R.id.tf_store_product_lives_lbl);
                    // Formats with the default locale, so digits follow the device locale, while
                    // the game screen uses Locale.ENGLISH.
                    titleLabel.setText(String.format("%d", lives));
                    titleLabel = view.findViewById(R.id.tf_store_product_extra_time_lbl);
                    titleLabel.setText(String.format("%d", addTime));
                    Button buttonImage = view.findViewById(R.id.tf_store_product_btn);
                    buttonImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View item) {
                            // Both branches route a tap through recordPurchase, which also logs
                            // the selection.
                            recordPurchase(product);
                        }
                    });
                }
                else {
                    TextView titleLabel = view.findViewById(R.id.tf_store_product_title);
                    titleLabel.setText(product.getTitle());
                    TextView priceLabel = view.findViewById(R.id.tf_store_product_price);
                    priceLabel.setText(String.format("%s", product.getPriceText()));
                    titleLabel = view.findViewById(R.id.tf_store_product_lives_lbl);
                    titleLabel.setText("");
                    titleLabel = view.findViewById(R.id.tf_store_product_extra_time_lbl);
                    titleLabel.setText("");
                    ImageView imageView = view.findViewById(R.id.tf_store_product_lives_bg);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.tf_store_product_noads));
                    imageView = view.findViewById(R.id.tf_store_product_extra_time_bg);
                    imageView.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.tf_store_product_bg).setBackgroundColor(getResources().getColor(R.color.tf_shop_noads));
                    Button buttonImage = view.findViewById(R.id.tf_store_product_btn);
                    buttonImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View item) {
                            recordPurchase(product);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPurchased(StoreProduct product) {
        super.onPurchased(product);
    }

    @Override
    protected void onPurchaseResult(StoreProduct product, Exception error) {
        super.onPurchaseResult(product, error);
        // Refreshes after every result, whether or not error is set.
        refreshProductList();
    }

    @Override
    protected void recordPurchase(StoreProduct product) {
        super.recordPurchase(product);

        // Logged after the base class handles the purchase request, with the product id as the
        // only parameter.
        AnalyticsManager.getInstance().logEventWithParams(AnalyticsEvent.SHOP_PRODUCT_SELECT,
                MapUtils.toMap(AnalyticsParam.PRODUCT_ID, product.getId()));
    }

    @Override
    protected void onLoadError(Exception error) {
        super.onLoadError(error);
        // Attaches whatever adapter exists even when loading failed.
        populateProductList();
    }

    private void updateVideoAdVisibility() {
        // Visibility follows only isVideoReady at the time of the call.
        if (!AppRegistry.getComponents().getAdsManager().isVideoReady()) {
            hideVideoAd();
            return;
        }
        findViewById(R.id.tf_store_video_ad).setVisibility(View.VISIBLE);
    }

    private void hideVideoAd() {
        // GONE also frees the button's layout space, unlike INVISIBLE.
        findViewById(R.id.tf_store_video_ad).setVisibility(View.GONE);
    }

    private void showRewardedVideo() {
        // Does nothing if no video is ready, even though the button may still be visible.
        if (!AppRegistry.getComponents().getAdsManager().isVideoReady()) {
            return;
        }
        // The reward asks for 1 life; it comes back later through the VIDEO_AD_REWARDED listener,
        // not from this call.
        AdParams adParams = new AdParams(MapUtils.toMap("Lives", 1));
        AppRegistry.getComponents().getAdsManager().showVideo(adParams);
        // Logged only after showVideo has been requested.
        AnalyticsManager.getInstance().logEvent(AnalyticsEvent.SHOP_REWARDED_AD);
    }
}

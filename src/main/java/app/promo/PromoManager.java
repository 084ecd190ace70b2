/*
 * Singleton that owns one promo carousel view and the promo list taken from configuration.
 * applyConfig builds PromoApp objects from the apps entry and keeps the valid ones. attach creates
 * the carousel once and afterwards only moves it between holders, while detach removes it and
 * drops the reference so the next attach builds a new one. selectApp does nothing and
 * getCurrentAppId returns null until attach has run, and openPromo and openStore send the user to
 * the store listing for a package.
 */
package app.promo;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melsaro.trueorfalsev2.R;
import app.base.AppRegistry;
import app.base.BaseActivity;
import app.base.BaseApplication;
import app.base.BaseManager;
import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.ui.DensityUtils;

import com.melsaro.app3arabilib.views.promo.PromoIconCarousel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PromoManager extends BaseManager {

    private static PromoManager instance = new PromoManager();
    private PromoManager() {

    }

    public static PromoManager getInstance() {

        return instance;
    }

    private PromoIconCarousel view;
    private List<PromoApp> promos;

    public void selectApp(int pos) {
        if (view == null) {
            return;
        }

        view.setSelectedAppPromotion(pos);
    }

    public boolean openPromo(PromoApp promoApp) {
        String packageName = promoApp.getAppId();
        return openStore(packageName);
    }

    public boolean openStore(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The registry context is cast to BaseActivity so it can show the toast, so this must be
        // called while that context is an activity of that type.
        BaseActivity activity = (BaseActivity) AppRegistry.getComponents().getContext();
        BaseApplication context = AppRegistry.getApplication();

        String url = "https://play.google.com/store/apps/details?id=" + packageName;

        // Try the store app first, then the store web page
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (!context.tryStartActivity(intent)) {
            intent.setData(Uri.parse(url));
            if (!context.tryStartActivity(intent)) {
                // Reached only when tryStartActivity reports failure for both the store URI and
                // the web URL; false tells the caller nothing opened.
                activity.showToast(activity.getResources().getString(R.string.a3_playstore_unavailable), Toast.LENGTH_LONG);
                return false;
            }
        }

        return true;
    }

    public List<PromoApp> getPromos() {

        return this.promos;
    }

    /**
     * When a carousel already exists, it is moved from its old parent into holder. In that case
     * activity, promoListener and colorRes are ignored.
     */
    public void attach(BaseActivity activity, PromoListener promoListener, RelativeLayout holder, int colorRes) {

        if (this.view != null) {

            if (this.view.getParent() != null) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            }

            holder.addView(this.view);
            holder.forceLayout();
            return;
        }

        // The last argument is one thirtieth of the screen width, e.g. 1080 gives 36.
        this.view = new PromoIconCarousel(activity, promoListener, colorRes, DensityUtils.getScreenWidth() / 30);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.view.setLayoutParams(lp);

        holder.addView(this.view);
        holder.forceLayout();
    }

    public String getCurrentAppId() {

        if (view == null) {
            return null;
        }

        return view.getCurrentAppId();
    }

    public void detach() {

        if (this.view != null) {

            if (this.view.getParent() != null) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            }

            // Clearing the field makes the next attach construct a fresh carousel with the new
            // activity, listener and color.
            this.view = null;
        }
    }

    @Override
    protected void applyConfig(Map<String, Object> map) {
        super.applyConfig(map);
        if (MapUtils.isEmpty(map)) {
            return;
        }

        // promos is replaced only when apps holds a non-empty list; otherwise the earlier list
        // stays, and it is still null if no list was ever set. For example, three maps where one
        // lacks resUrl give two promos.
        if (map.containsKey("apps")) {

            List<Map<String, Object>> appMaps = (List<Map<String, Object>>) map.get("apps");

            if (!CollectionUtils.isEmpty(appMaps)) {

                this.promos = new ArrayList<>();

                for (Map<String, Object> appMap : appMaps) {
                    PromoApp app = new PromoApp(appMap);
                    if (app.isValid()) {
                        this.promos.add(app);
                    }

                }
            }
        }
    }

    @Override
    public String getTag() {
        return Config.KEY_TAG;
    }

    @Override
    public String getName() {
        return Config.KEY_NAME;
    }

    private static class Config {
        public static final String KEY_TAG = "A3PromotionManager";
        public static final String KEY_NAME = KEY_TAG;
    }
}

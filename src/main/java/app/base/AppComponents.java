/*
 * Holds the app's managers as a component container and gives typed access to them. The init,
 * load, start and restore calls pass straight to every registered manager in the order they were
 * added. The context comes from the registered application, while the game context, executor and
 * preference store come from their own singletons rather than the registered list. The static
 * eventBus is shared by the whole process.
 */
package app.base;

import android.content.Context;

import app.ads.AdsManager;
import app.audio.AudioManager;
import app.events.EventBus;
import app.game.GameContext;
import app.locale.Language;
import app.prefs.PrefStore;
import app.promo.PromoManager;
import app.rateus.RateUsManager;
import app.store.billing.NativeStoreManager;
import app.util.AppExecutor;
import app.util.TypefaceLoader;

import com.melsaro.app3arabilib.service.notifications.BaseNotificationManager;

import java.util.Map;

/**
 * The app's set of registered managers. Where several registered managers are of one kind, the
 * getter returns the last one registered.
 */
public abstract class AppComponents extends ComponentContainer {
    /**
     * One bus for the process, reached statically, so a manager can post without holding the
     * component set.
     */
    public static EventBus eventBus = new EventBus();

    public abstract Class<?> getHomeActivityClass();

    public abstract Class<?> getSettingsActivityClass();

    public abstract boolean isEncryptionEnabled();

    public abstract Class<?> getAboutActivityClass();

    public abstract Language getDefaultLanguage();

    public abstract void attachApplication(BaseApplication application);

    public abstract String getSharePrefix();

    public abstract String getShareSubject();

    public abstract TypefaceLoader getTypefaceLoader();

    @Override
    public String getTag() {
        return "A3AppComponents";
    }

    @Override
    public String getName() {
        return "A3AppComponents";
    }

    public void initComponents() {
        init();
    }

    public void loadComponents() {
        load();
    }

    public void startComponents() {
        start();
    }

    /**
     * states maps each manager's tag to that manager's own sub-map; a manager whose tag is absent
     * is left as it was.
     */
    public void restoreState(Map<String, Object> states) {
        applyConfig(states);
    }

    /**
     * The activity in front, or the application while none is shown.
     */
    public Context getContext() {
        // Null when no application has been registered yet.
        BaseApplication application = AppRegistry.getApplication();
        Context activity = application == null ? null : application.getCurrentActivity();
        // The application stands in while no activity is current, so callers get a Context
        // whenever the application is set.
        return activity != null ? activity : application;
    }

    public GameContext getGameContext() {
        return GameContext.getInstance();
    }

    public AppExecutor getExecutor() {
        return AppExecutor.getInstance();
    }

    public PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    public AdsManager getAdsManager() {
        return find(AdsManager.class);
    }

    public NativeStoreManager getNativeStoreManager() {
        return find(NativeStoreManager.class);
    }

    public AudioManager getAudioManager() {
        return find(AudioManager.class);
    }

    public BaseNotificationManager getNotificationManager() {
        return find(BaseNotificationManager.class);
    }

    public RateUsManager getRateUsManager() {
        return find(RateUsManager.class);
    }

    public PromoManager getPromotionManager() {
        return find(PromoManager.class);
    }

    /**
     * isInstance matches subclasses, so an abstract type finds its concrete manager. The loop does
     * not stop at the first match, so with two AudioManager subclasses registered the later one is
     * returned. The result is null when none matches.
     */
    private <T> T find(Class<T> type) {
        T found = null;
        for (BaseManager component : components) {
            if (type.isInstance(component)) {
                found = type.cast(component);
            }
        }
        return found;
    }
}

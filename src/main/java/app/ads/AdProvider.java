package app.ads;

import java.util.Map;

/**
 * Common part of the banner, interstitial and video providers. getName is the key of the
 * provider's own sub-map in the AdsManager config; configure may receive null.
 */
public interface AdProvider {
    String getName();
    void configure(Map<String, Object> config);
    void onPause();
    void onResume();
    void onDestroy();
}

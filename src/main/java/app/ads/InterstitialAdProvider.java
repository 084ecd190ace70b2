/*
 * Interstitial load, show and readiness check the ads manager forwards.
 */
package app.ads;

public interface InterstitialAdProvider extends AdProvider {
    void loadInterstitial();
    void show();
    boolean isInterstitialReady();
}

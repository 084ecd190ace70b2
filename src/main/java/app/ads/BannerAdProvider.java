/*
 * Banner operations the ads manager calls on its first banner provider.
 */
package app.ads;

import android.view.ViewGroup;

public interface BannerAdProvider extends AdProvider {
    void loadBanner();
    void attachTo(ViewGroup parent);
    void showBanner();
    void hide();
}

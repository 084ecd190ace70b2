/*
 * Callback handed to the promo carousel by PromoManager.attach; it receives a PromoApp.
 */
package app.promo;

public interface PromoListener {

    void onAppSelected(PromoApp app);
}

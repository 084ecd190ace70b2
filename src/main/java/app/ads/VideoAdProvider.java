/*
 * Video load, show and readiness calls the ads manager forwards.
 */
package app.ads;

public interface VideoAdProvider extends AdProvider {
    void load();
    void showVideo(AdParams request);
    boolean isReady();
}

/*
 * Promoted app entry filled from a settings map with appId, name, resId and resUrl. isValid
 * accepts it only when all four are present, which lets PromoManager drop incomplete entries.
 */
package app.promo;

import app.base.Settings;
import app.util.MapUtils;
import app.util.StringUtils;

import java.util.Map;

public class PromoApp extends Settings {

    private String appId;
    private String name;
    private int resId;
    private String resUrl;

    public String getAppId() {

        return this.appId;
    }

    public String getName() {

        return this.name;
    }

    public int getResId() {

        return resId;
    }

    public String getResUrl() {

        return this.resUrl;
    }

    public boolean isValid() {
        return !StringUtils.isEmpty(appId) &&
                !StringUtils.isEmpty(name) &&
                resId != 0 &&
                !StringUtils.isEmpty(resUrl);
    }

    /**
     * Each key is copied only when present, so a missing key leaves its field as it was, and an
     * empty map returns right after the base load. Values are cast directly, so resId must be an
     * Integer in the map.
     */
    @Override
    protected void load(Map<String, Object> map) {
        super.load(map);

        if (MapUtils.isEmpty(map)) {
            return;
        }

        if (map.containsKey("appId")) {
            this.appId = (String) map.get("appId");
        }

        if (map.containsKey("name")) {
            this.name = (String) map.get("name");
        }

        if (map.containsKey("resId")) {
            this.resId = (int) map.get("resId");
        }

        if (map.containsKey("resUrl")) {
            this.resUrl = (String) map.get("resUrl");
        }
    }

    public PromoApp(Map<String, Object> map) {
        super(map);
    }
}

/*
 * Built-in catalog of promoted apps: the constructor fixes five package names and builds, for
 * each, a map with the appId, name, resId and resUrl keys that PromoApp reads. getPromoList turns
 * a list of package names into those maps, and isKnownPackage checks membership in the fixed list.
 * Both tables are built once in the eager singleton and are not changed afterwards.
 */
package app.promo;

import com.melsaro.trueorfalsev2.R;
import app.util.CollectionUtils;
import app.util.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PromoCatalog {

    private static PromoCatalog instance = new PromoCatalog();

    public static PromoCatalog getInstance() {

        return instance;
    }

    private List<String> packageNames = null;
    private Map<String, Object> promoMaps =  null;

    private PromoCatalog() {
        packageNames = Arrays.asList(
                "com.melsaro.dreamspav1",
                "com.melsaro.guessphotov1",
                "com.melsaro.dreamworkv1",
                "com.melsaro.trueorfalsev1",
                "com.melsaro.trueorfalsev2"
        );

        // The outer arguments alternate a package name and that package's promo map; each inner
        // map repeats the package name as appId so the entry is complete on its own.
        promoMaps = MapUtils.toMap(
                packageNames.get(0), MapUtils.toMap(
                        "appId", packageNames.get(0),
                        "name", "صالون الأحلام",
                        "resId", R.drawable.app_promo_dreamspav1,
                        "resUrl", "https://promo-host.example/promo/app_promo_dreamspav1.png"),
                packageNames.get(1), MapUtils.toMap(
                        "appId", packageNames.get(1),
                        "name", "اختبار المشاهير",
                        "resId", R.drawable.app_promo_celebquizv1,
                        "resUrl", "https://promo-host.example/promo/app_promo_celebquizv1.png"),
                packageNames.get(2), MapUtils.toMap(
                        "appId", packageNames.get(2),
                        "name", "مهنة الأحلام",
                        "resId", R.drawable.app_promo_dreamworkv1,
                        "resUrl", "https://promo-host.example/promo/app_promo_dreamworkv1.png"),
                packageNames.get(3), MapUtils.toMap(
                        "appId", packageNames.get(3),
                        "name", "واحة المعرفة",
                        "resId", R.drawable.app_promo_truefalsev1,
                        "resUrl", "https://promo-host.example/promo/app_promo_truefalsev1.png"),
                packageNames.get(4), MapUtils.toMap(
                        "appId", packageNames.get(4),
                        "name", "المعرفة الاسلامية",
                        "resId", R.drawable.app_promo_truefalsev2,
                        "resUrl", "https://promo-host.example/promo/app_promo_truefalsev2.png")
        );
    }

    /**
     * Keeps the caller's order, skips names absent from the catalog and adds the map again for
     * each duplicate name. For example, the second catalog package followed by an unknown name
     * gives a one-element list. The returned list is always new, even for empty input.
     */
    public List<Map<String, Object>> getPromoList(List<String> packageNames) {

        if (CollectionUtils.isEmpty(packageNames)) {
            return new ArrayList<>();
        }

        List<Map<String, Object>> outPromoList = new ArrayList<>();

        for (String packageName : packageNames) {
            if (promoMaps.containsKey(packageName)) {
                outPromoList.add((Map<String, Object>) promoMaps.get(packageName));
            }
        }

        return outPromoList;
    }

    public boolean isKnownPackage(String pkg) {
        return packageNames.contains(pkg);
    }
}

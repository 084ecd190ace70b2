/*
 * Builds String-keyed HashMaps from alternating key and value arguments and checks maps for null
 * or emptiness.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * Returns null for no arguments or an odd count. Keys are taken through toString, so
     * toMap("a", 1, "b", 2) gives {a=1, b=2}, while ("a", 1, "b") gives null.
     */
    private static Map<String, Object> buildMap(boolean skipNulls, Object... data) {
        if (data == null || data.length == 0) {
            return null;
        }

        if (data.length % 2 != 0) {
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();
        for (int n = 0; n < data.length; n += 2) {
            if (data[n] == null || data[n + 1] == null) {
                if (skipNulls) {
                    continue;
                }
            }
            map.put(data[n].toString(), data[n + 1]);
        }
        return map;
    }

    public static Map<String, Object> toMap(Object... data) {
        return buildMap(false, data);
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }
}

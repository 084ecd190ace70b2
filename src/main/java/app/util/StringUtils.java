/*
 * Treats null and the zero-length string alike as empty; whitespace still counts as content.
 */
package app.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}

/*
 * Gives the current wall-clock time in epoch milliseconds.
 */
package app.util;

public class Clock {
    public static long now() {
        return java.lang.System.currentTimeMillis();
    }
}

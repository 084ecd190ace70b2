/*
 * Storage kinds; PrefStore.save switches on them to choose each write method.
 */
package app.prefs;

import app.util.Marker;

public enum PrefType implements Marker {
    BOOL,
    INT,
    LONG,
    FLOAT,
    STRING;
}

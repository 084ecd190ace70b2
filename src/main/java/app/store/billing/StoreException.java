/*
 * Exception for store errors, carrying the localized message shown to callers.
 */
package app.store.billing;

public class StoreException extends Exception {
    public StoreException(String message, int type) {
        super(message);
    }
}

/*
 * A callback that reports either a result through onSuccess or a typed exception through onError.
 */
package app.util.callback;

public interface ResultCallback<T, E extends Exception> {
    void onSuccess(T data);

    void onError(E exception);
}

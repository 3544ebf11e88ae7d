/*
 * Callback that receives one value, such as a completion code.
 */
package callback;

public interface ValueCallback<T> {
    void onValue(T data);
}

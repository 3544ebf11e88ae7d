/*
 * Callback that receives two values together, such as a position and a pitch.
 */
package callback;

public interface PairCallback<A, B> {
    void onValues(A a, B b);
}

package ntt;

/**
 * The app's modular reductions for the NewHope ring, q = 12289.
 */
public final class NttReduce {
    /** Barrett reduction of a 16-bit value to [0, 2q). */
    public static short barrett(short value) {
        int t = value & 0xFFFF;
        return (short) (t - ((t * 5) >>> 16) * 12289);
    }

    /** Montgomery reduction: value * 2^-18 mod q, in [0, 2q). */
    public static short montgomery(int value) {
        int u = ((value * 12287) & ((1 << 18) - 1)) * 12289 + value;
        return (short) (u >>> 18);
    }
}

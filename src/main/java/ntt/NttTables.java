package ntt;

/**
 * Tables and butterflies of the inverse number-theoretic transform in the NewHope ring (n = 1024,
 * q = 12289), factors in Montgomery form (R = 2^18).
 */
public final class NttTables {
    public static final short[] bitReversal = new short[1024];
    /** Powers of 49^-1, 49 being a 1024th root of unity, in bit-reversed order. */
    public static final short[] twiddles = new short[512];
    /** 7^-i / 1024, 7 being a 2048th root of unity. */
    public static final short[] scaling = new short[1024];

    static {
        long r = (1L << 18) % 12289;
        long scale = r * modPow(1024, 12287) % 12289;
        for (int i = 0; i < 1024; i++) {
            bitReversal[i] = (short) (Integer.reverse(i) >>> 22);
            scaling[i] = (short) (scale * modPow(modPow(7, 12287), i) % 12289);
            if (i < 512) {
                twiddles[i] = (short) (r * modPow(modPow(49, 12287), Integer.reverse(i) >>> 23) % 12289);
            }
        }
    }

    static long modPow(long base, long exponent) {
        long result = 1;
        for (base %= 12289; exponent > 0; exponent >>= 1, base = base * base % 12289) {
            if ((exponent & 1) != 0) {
                result = result * base % 12289;
            }
        }
        return result;
    }

    /** The butterflies over ten levels; sums are reduced every second level. */
    public static void transform(short[] a, short[] omega) {
        for (int level = 0; level < 10; level++) {
            int distance = 1 << level;
            for (int start = 0; start < distance; start++) {
                int twiddle = 0;
                for (int j = start; j < 1023; j += 2 * distance) {
                    int w = omega[twiddle++];
                    int x = a[j] & 0xFFFF;
                    int y = a[j + distance] & 0xFFFF;
                    a[j] = (level & 1) == 0 ? (short) (x + y) : NttReduce.barrett((short) (x + y));
                    a[j + distance] = NttReduce.montgomery(w * (x + 3 * 12289 - y));
                }
            }
        }
    }
}

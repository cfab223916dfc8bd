package playn.core.gl;

import playn.core.Asserts;

public class GLUtil {

    /**
     * Example: 5 (binary 101) has two set bits with the highest at bit 2, so the result is 8. For
     * 8 the result is 0.
     */
    public static int nextPowerOfTwo(int value) {
        // Only bits 0 to 15 are scanned, so larger values are rejected.
        Asserts.checkArgument(value < (1<<16));
        int mask = 1<<15, numBits = 0, firstBit = -1;
        for (int bi = 15; bi >= 0; bi--, mask >>= 1) {
            if ((value & mask) != 0) {
                ++numBits;
                if (firstBit == -1) firstBit = bi;
            }
        }
        // 0 means the value already is a power of two (or zero)
        return numBits <= 1 ? 0 : (1 << (1 + firstBit));
    }
}

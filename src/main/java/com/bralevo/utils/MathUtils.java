/*
 * Static math helpers that share one Random, plus float and double shortcuts to java.lang.Math.
 */
package com.bralevo.utils;

import java.util.Random;

public class MathUtils {
    /**
     * isZero treats any float this close to zero as zero.
     */
    private static final float FLOAT_ROUNDING_ERROR = 0.000001f;

    private static final Random random = new Random();

    private MathUtils() {
    }

    public static Random random() {
        return random;
    }

    /**
     * A random number from start to end, both included.
     */
    public static int random(int start, int end) {
        // nextInt's bound is exclusive, hence the +1: random(2, 5) draws 0..3 and returns 2..5.
        // end must be at least start, or nextInt throws.
        return start + random.nextInt(end - start + 1);
    }

    /**
     * A random number from start (included) to end (excluded).
     */
    public static float random(float start, float end) {
        return start + random.nextFloat() * (end - start);
    }

    public static int round(float value) {
        return Math.round(value);
    }

    public static long round(double value) {
        return Math.round(value);
    }

    public static int iceil(float value) {
        // Rounds up before the cast, so 1.2f gives 2 and -1.2f gives -1.
        return (int) Math.ceil(value);
    }

    public static float abs(float value) {
        return Math.abs(value);
    }

    public static boolean isZero(float value) {
        return Math.abs(value) <= FLOAT_ROUNDING_ERROR;
    }

    public static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    public static float toDegrees(float radians) {
        return (float) Math.toDegrees(radians);
    }
}

package com.bralevo.ui;

/**
 * Colors as ARGB ints.
 */
public class Color {

    private Color() {
    }

    /**
     * The alpha of a color, from 0 to 1.
     */
    public static float alphaPct(int color) {
        // The unsigned shift keeps high alphas positive: 0x80FF0000 gives 128/255, about 0.5.
        return (color >>> 24) / 255f;
    }

    /**
     * The color with its alpha set to pct (0 to 1).
     */
    public static int withAlphaPct(int color, float pct) {
        return (Math.round(pct * 255) << 24) | (color & 0xFFFFFF);
    }
}

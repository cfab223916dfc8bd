package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import playn.core.Image;

/**
 * Drawing on whole pixels, so edges stay sharp.
 */
public final class DrawUtils {

    private DrawUtils() {
    }

    /**
     * Draws the source part of the image into the destination box, its corners rounded to pixels.
     */
    public static void drawImageSnapToPixel(G2D g, Image image, float dx, float dy, float dw, float dh,
                                            float sx, float sy, float sw, float sh) {
        // Both corners are rounded and the size is taken between them, so boxes that touch still
        // meet without gap or overlap. Example: x 0.4 and width 1.2 give 0 to 2, a width of 2.
        float x0 = Math.round(dx), y0 = Math.round(dy);
        g.drawImage(image, x0, y0, Math.round(dx + dw) - x0, Math.round(dy + dh) - y0, sx, sy, sw, sh);
    }

    /**
     * A background of a slice drawn on whole pixels.
     */
    public static class BackgroundSnapToPixel extends Background {

        private final Slice slice;

        public BackgroundSnapToPixel(Slice slice) {
            super(0);
            this.slice = slice;
        }

        @Override
        public void paint(G2D g, float x, float y, float width, float height) {
            // The same corner rounding as drawImageSnapToPixel, so slices sharing an edge meet
            // exactly.
            float x0 = Math.round(x), y0 = Math.round(y);
            g.drawSlice(slice, x0, y0, Math.round(x + width) - x0, Math.round(y + height) - y0);
        }
    }
}

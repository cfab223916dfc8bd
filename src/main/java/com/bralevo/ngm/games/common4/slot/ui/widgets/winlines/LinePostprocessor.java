/*
 * Holds mask slices keyed by rectangle. When run as a widget's paint processor, it draws each
 * slice stretched over its rectangle, in the order the masks were added.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.winlines;

import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.PaintProcessor;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cuts the win frames' masks out of the drawn lines, so lines pass under the frames.
 */
public class LinePostprocessor implements PaintProcessor {

    /**
     * A LinkedHashMap keeps insertion order; adding under an equal key replaces that mask but
     * keeps its place.
     */
    protected final Map<Rectangle, Slice> masks = new LinkedHashMap<>();

    public void addMask(Rectangle rect, Slice mask) {
        masks.put(rect, mask);
    }

    public void clearMask() {
        masks.clear();
    }

    /**
     * Returns the live map, so changes made through it affect painting.
     */
    public Map<Rectangle, Slice> getMasks() {
        return masks;
    }

    @Override
    public void paint(G2D g, Widget widget) {
        for (Map.Entry<Rectangle, Slice> mask : masks.entrySet()) {
            Rectangle r = mask.getKey();
            g.drawSlice(mask.getValue(), r.getX(), r.getY(), r.getWidth(), r.getHeight());
        }
    }
}

package com.bralevo.ngm.games.common4.uacu.ui.widgets;

import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.PaintProcessor;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts one mask (the frames') out of the drawn lines at each framed position, so lines pass under
 * the frames.
 */
public class LinePostprocessor implements PaintProcessor {

    protected final Slice mask;
    /**
     * Positions pile up across calls until clearMask; a rectangle added twice is drawn twice.
     */
    protected final List<Rectangle> positions = new ArrayList<>();

    public LinePostprocessor(Slice mask) {
        this.mask = mask;
    }

    public void addMaskPosition(Rectangle rect) {
        positions.add(rect);
    }

    public void clearMask() {
        positions.clear();
    }

    @Override
    public void paint(G2D g, Widget widget) {
        // Draws nothing while the list is empty; each mask is drawn at its rectangle's size.
        for (Rectangle r : positions) {
            g.drawSlice(mask, r.getX(), r.getY(), r.getWidth(), r.getHeight());
        }
    }
}

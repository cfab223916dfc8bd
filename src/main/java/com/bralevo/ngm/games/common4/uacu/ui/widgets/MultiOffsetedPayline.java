package com.bralevo.ngm.games.common4.uacu.ui.widgets;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;
import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util.IAnglePattern;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.collections.FloatArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A payline of the UACU "lines" that passes each of its cells at points of its own: "offsets" gives
 * per cell the points [x, y, x, y...] as fractions of the cell (the payline's offset by default);
 * "flipped" mirrors the line's texture along it.
 */
public class MultiOffsetedPayline extends Payline {

    /**
     * One entry per slot, in slot order. Example: offsets [[0.5, 0.2, 0.5, 0.8]] with three slots
     * gives cell 0 two points and cells 1 and 2 the default offset.
     */
    protected List<FloatArray> lineOffsets = new ArrayList<>();
    protected boolean flipped;
    /**
     * Not read from config; it stays BEVEL unless a subclass sets it.
     */
    protected IAnglePattern anglePattern = IAnglePattern.BEVEL;

    public MultiOffsetedPayline(JMObject<JMNode> config) {
        super(config);
        JMNode offsets = config.get("offsets");
        for (int i = 0; i < getSlots().size(); i++) {
            FloatArray points = new FloatArray();
            // A missing or non-array "offsets", or one shorter than the slots, leaves the
            // remaining cells at the payline's offset.
            if (JMHelper.isArray(offsets) && i < JMHelper.<JMArray<JMNode>>asArray(offsets).size()) {
                points.addAll(JMM.floatArray(JMHelper.<JMArray<JMNode>>asArray(offsets).get(i)));
            } else {
                points.addAll(getOffset().x(), getOffset().y());
            }
            lineOffsets.add(points);
        }
        flipped = config.getBoolean("flipped", flipped);
    }

    public List<FloatArray> getLineOffsets() {
        return lineOffsets;
    }

    /**
     * The first point of the cell at the index.
     */
    public IPoint2D getOffset(int index) {
        // Needs an entry of at least two values; the point is new, so changing it leaves the
        // offsets as they are.
        FloatArray points = lineOffsets.get(index);
        return new Point2D(points.get(0), points.get(1));
    }

    public boolean isFlipped() {
        return flipped;
    }

    public IAnglePattern getAnglePattern() {
        return anglePattern;
    }
}

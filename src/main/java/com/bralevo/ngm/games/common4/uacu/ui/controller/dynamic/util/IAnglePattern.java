package com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util;

import com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.DynamicImageLinesController;

import java.util.Collections;
import java.util.List;

/**
 * How a dynamic win line fills the corner between two of its quads.
 */
public interface IAnglePattern {

    /**
     * One quad from the left quad's right edge to the right quad's left edge.
     */
    IAnglePattern BEVEL = new IAnglePattern() {
        @Override
        public List<WinlineSegment> calculateAngles(DynamicImageLinesController.AngleSegmentInformation info) {
            // The left points are the left quad's right edge, and the right points are the right
            // quad's left edge. The corners go top-left, top-right, bottom-left, bottom-right.
            WinlineSegment corner = new WinlineSegment();
            corner.getX1y1().set(info.getLeftTopPoint().x(), info.getLeftTopPoint().y());
            corner.getX2y2().set(info.getRightTopPoint().x(), info.getRightTopPoint().y());
            corner.getX3y3().set(info.getLeftBottomPoint().x(), info.getLeftBottomPoint().y());
            corner.getX4y4().set(info.getRightBottomPoint().x(), info.getRightBottomPoint().y());
            // A one-item list that cannot be changed.
            return Collections.singletonList(corner);
        }
    };

    List<WinlineSegment> calculateAngles(DynamicImageLinesController.AngleSegmentInformation info);
}

// Stand-in for the ngm.uicore game engine (not in the repository): a content area of a fixed size ("size")
// scaled to fit its container, with its own origin ("origin") and optional clipping ("clipped").
package com.bralevo.ngm.uicore.widget.layouts;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

public class ContentViewPort implements Configurable<JMObject<JMNode>> {
    private Point2D size = new Point2D(), origin = new Point2D();
    private final Point2D container = new Point2D(), scale = new Point2D(1, 1);
    private boolean clipped;

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains("size")) size = JMM.point2D(config.get("size"));
        if (config.contains("origin")) origin = JMM.point2D(config.get("origin"));
        if (config.contains("clipped")) clipped = config.getBoolean("clipped", clipped);
    }

    public void setContainerSize(float width, float height) {
        container.set(width, height);
    }

    /** The uniform scale fitting the content into the container. */
    public IPoint2D computeScale() {
        float s = size.x() <= 0 || size.y() <= 0 ? 1 : Math.min(container.x() / size.x(), container.y() / size.y());
        return scale.set(s, s);
    }

    public IPoint2D computeSize() {
        IPoint2D s = computeScale();
        return new Point2D(size.x() * s.x(), size.y() * s.y());
    }

    public IPoint2D getOrigin() { return origin; }

    public IPoint2D getSize() { return size; }

    public boolean isClipped() { return clipped; }
}

package com.bralevo.ngm.games.common4.core.ui.layout;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;

/**
 * Anchor layout whose children may be absolute ("absolute": true): their anchors are then taken from the
 * edges of a root widget ("root": a path from the parent, the scene root by default) instead of the parent's.
 */
public class AnchorExLayout extends AnchorLayout {

    /**
     * The flag is kept as a property on the child itself.
     */
    protected static final String KEY_ABSOLUTE = "@anchor_ex_absolute";

    protected String rootPath = WidgetUtils.ROOT_KEY;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("root")) {
            rootPath = config.getString("root");
        }
    }

    @Override
    public void setupChild(Widget child, JMObject<JMNode> config) {
        super.setupChild(child, config);
        if (config.contains("absolute")) {
            setAbsolute(child, config.getBoolean("absolute", false));
        }
    }

    public String getRootPath() {
        return rootPath;
    }

    public static void setAbsolute(Widget widget, boolean absolute) {
        widget.setProperty(KEY_ABSOLUTE, absolute);
    }

    public static boolean isAbsolute(Widget widget) {
        // Only Boolean true counts, so a child without the property is not absolute.
        return Boolean.TRUE.equals(widget.getProperty(KEY_ABSOLUTE));
    }

    @Override
    public void layout(ParentWidget parent) {
        // The base layout places every child first. Absolute children are then placed again.
        super.layout(parent);
        Widget root = WidgetUtils.lookupWidget(parent, rootPath);
        // If the root is not found, or is the parent, the base layout's parent-relative result
        // stands.
        if (root == null || root == parent) {
            return;
        }
        for (Widget c : parent.getChildren()) {
            // Unmanaged children are left where they are.
            if (c.isManaged() && isAbsolute(c)) {
                placeInRoot(c, parent, root);
            }
        }
    }

    /**
     * Places the child by its anchors on the root's edges, then moves it into the parent's space.
     */
    protected void placeInRoot(Widget c, ParentWidget parent, Widget root) {
        float rw = root.width(), rh = root.height();
        UnitValue t = getTopAnchor(c), r = getRightAnchor(c), b = getBottomAnchor(c), l = getLeftAnchor(c);
        // Anchors are resolved against the root's size. Root width 1000 with left 100 and right
        // 200 gives x0 100, x1 800.
        float x0 = l == null ? 0 : l.value(rw), x1 = r == null ? rw : rw - r.value(rw);
        float y0 = t == null ? 0 : t.value(rh), y1 = b == null ? rh : rh - b.value(rh);
        // Width is only stretched when both side anchors are set, here to 700. Otherwise the child
        // keeps its width.
        float w = l != null && r != null ? x1 - x0 : c.width();
        float h = t != null && b != null ? y1 - y0 : c.height();
        // With only a right anchor the right edge sits at x1. Root 1000, right 50 and width 100
        // give x 850.
        float x = r != null && l == null ? x1 - w : x0;
        float y = b != null && t == null ? y1 - h : y0;
        // The point is taken from the root's space into the parent's, since the child is
        // positioned in its parent.
        IPoint2D p = root.localToWidget(parent, x, y, null);
        c.setPosition(p.x(), p.y());
        c.resize(w, h);
    }
}

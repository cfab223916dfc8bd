/*
 * setupChild stores each child's edge and offset as widget properties, and layout reads them back
 * to position every managed child. Each child is centred along its edge, and sizes are never
 * changed.
 */
package com.bralevo.ngm.games.common4.core.ui.layout;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Attaches each child to an edge of the parent ("edge": left, right, up or down; left by default), at a
 * distance ("offset"), centred along that edge, keeping its size.
 */
public class AttachToEdgeLayout extends com.bralevo.ngm.uicore.widget.layouts.Layout {

    protected static final String KEY_EDGE = "@attach_edge";
    protected static final String KEY_OFFSET = "@attach_offset";

    @Override
    public void setupChild(Widget child, JMObject<JMNode> config) {
        if (config.contains("edge")) {
            // Left is passed to Dir.parse as the fallback edge.
            setEdge(child, Dir.parse(config.getString("edge"), Dir.LEFT()));
        }
        if (config.contains("offset")) {
            // The float is stored boxed as a Float, which is the type layout reads back.
            child.setProperty(KEY_OFFSET, config.getFloat("offset", 0f));
        }
    }

    public static void setEdge(Widget widget, Dir edge) {
        widget.setProperty(KEY_EDGE, edge);
    }

    public static Dir getEdge(Widget widget) {
        Dir edge = widget.getProperty(KEY_EDGE);
        // A child never set up with "edge" is treated as attached to the left.
        return edge == null ? Dir.LEFT() : edge;
    }

    @Override
    public void layout(ParentWidget parent) {
        for (Widget c : parent.getChildren()) {
            if (!c.isManaged()) {
                continue;
            }
            Dir edge = getEdge(c);
            Float o = c.getProperty(KEY_OFFSET);
            float offset = o == null ? 0 : o;
            // Both centre coordinates are computed, but each child uses only the one along its
            // edge.
            float cx = (parent.width() - c.width()) / 2, cy = (parent.height() - c.height()) / 2;
            if (edge.isLeft()) {
                c.setPosition(offset, cy);
            } else if (edge.isRight()) {
                // For example, a right edge with a parent 800 wide, a child 200 wide and an offset
                // of 10 gives x 590.
                c.setPosition(parent.width() - c.width() - offset, cy);
            } else if (edge.isUp()) {
                c.setPosition(cx, offset);
            } else {
                // Any edge that is not left, right or up is placed at the bottom.
                c.setPosition(cx, parent.height() - c.height() - offset);
            }
        }
    }
}

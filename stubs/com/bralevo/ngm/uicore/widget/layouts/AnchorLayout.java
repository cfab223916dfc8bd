// Stand-in for the ngm.uicore game engine (not in the repository): places each child by its anchors
// (distances from the parent's edges, in pixels or percent of the parent's size) and its alignment.
// A child anchored on both sides of an axis is stretched, unless it keeps an aspect ratio.
package com.bralevo.ngm.uicore.widget.layouts;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.common.Unit;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;

public class AnchorLayout extends Layout {
    private static final String TOP = "anchor.top", RIGHT = "anchor.right", BOTTOM = "anchor.bottom", LEFT = "anchor.left",
            ALIGNMENT = "anchor.alignment";

    @Override
    public void setupChild(Widget child, JMObject<JMNode> config) {
        if (config.contains("anchors")) {
            JMNode a = config.get("anchors");
            if (JMHelper.isValue(a)) setAnchors(child, JMHelper.asValue(a).asText());
        }
        if (config.contains("alignment")) setAlignment(child, Pos.parse(config.getString("alignment"), null));
    }

    public static UnitValue getTopAnchor(Widget w) { return w.getProperty(TOP); }

    public static UnitValue getRightAnchor(Widget w) { return w.getProperty(RIGHT); }

    public static UnitValue getBottomAnchor(Widget w) { return w.getProperty(BOTTOM); }

    public static UnitValue getLeftAnchor(Widget w) { return w.getProperty(LEFT); }

    public static void setTopAnchor(Widget w, UnitValue v) { w.setProperty(TOP, v); }

    public static void setRightAnchor(Widget w, UnitValue v) { w.setProperty(RIGHT, v); }

    public static void setBottomAnchor(Widget w, UnitValue v) { w.setProperty(BOTTOM, v); }

    public static void setLeftAnchor(Widget w, UnitValue v) { w.setProperty(LEFT, v); }

    public static void setTopAnchor(Widget w, Float v) { setTopAnchor(w, px(v)); }

    public static void setRightAnchor(Widget w, Float v) { setRightAnchor(w, px(v)); }

    public static void setBottomAnchor(Widget w, Float v) { setBottomAnchor(w, px(v)); }

    public static void setLeftAnchor(Widget w, Float v) { setLeftAnchor(w, px(v)); }

    private static UnitValue px(Float v) {
        return v == null ? null : new UnitValue(v, Unit.PX);
    }

    public static void setAnchors(Widget w, Float all) {
        setAnchors(w, all, all, all, all);
    }

    public static void setAnchors(Widget w, Float top, Float right, Float bottom, Float left) {
        setTopAnchor(w, top);
        setRightAnchor(w, right);
        setBottomAnchor(w, bottom);
        setLeftAnchor(w, left);
    }

    /** "t r b l" in CSS order, 1 to 4 values, each a number, a percent or "-" for none. */
    public static void setAnchors(Widget w, String anchors) {
        String[] p = anchors.trim().split("\\s+");
        String[] v = p.length == 1 ? new String[]{p[0], p[0], p[0], p[0]} : p.length == 2 ? new String[]{p[0], p[1], p[0], p[1]}
                : p.length == 3 ? new String[]{p[0], p[1], p[2], p[1]} : p;
        setTopAnchor(w, parse(v[0]));
        setRightAnchor(w, parse(v[1]));
        setBottomAnchor(w, parse(v[2]));
        setLeftAnchor(w, parse(v[3]));
    }

    private static UnitValue parse(String s) {
        return s.equals("-") ? null : UnitValue.parse(s);
    }

    public static Pos getAlignment(Widget w) { return w.getProperty(ALIGNMENT); }

    public static void setAlignment(Widget w, Pos pos) { w.setProperty(ALIGNMENT, pos); }

    @Override
    public void layout(ParentWidget parent) {
        float pw = parent.width(), ph = parent.height();
        for (Widget c : parent.getChildren()) {
            if (!c.isManaged()) continue;
            UnitValue t = getTopAnchor(c), r = getRightAnchor(c), b = getBottomAnchor(c), l = getLeftAnchor(c);
            Pos align = getAlignment(c) == null ? Pos.TOP_LEFT : getAlignment(c);
            float x0 = l == null ? 0 : l.value(pw), x1 = r == null ? pw : pw - r.value(pw);
            float y0 = t == null ? 0 : t.value(ph), y1 = b == null ? ph : ph - b.value(ph);
            float w = l != null && r != null && c.isResizable() ? x1 - x0 : c.width();
            float h = t != null && b != null && c.isResizable() ? y1 - y0 : c.height();
            if (c.getAspectRatio() != null && c.getAspectRatio() > 0) {
                if (w / c.getAspectRatio() > h) w = h * c.getAspectRatio();
                else h = w / c.getAspectRatio();
            }
            float x = l != null && r == null ? x0 : r != null && l == null ? x1 - w : x0 + align.getHpos().offset(x1 - x0, w);
            float y = t != null && b == null ? y0 : b != null && t == null ? y1 - h : y0 + align.getVpos().offset(y1 - y0, h);
            c.setPosition(x, y);
            c.resize(w, h);
        }
    }
}

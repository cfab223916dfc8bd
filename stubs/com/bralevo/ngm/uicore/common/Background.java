// Stand-in for the ngm.uicore game engine (not in the repository): a widget background (a fill colour
// with insets, shifted by an offset); painting records a filled rectangle on the G2D.
package com.bralevo.ngm.uicore.common;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.graphic.G2D;

public class Background {
    private int color;
    private Insets insets = Insets.EMPTY;
    private float offsetX, offsetY;

    public Background(int color) {
        this.color = color;
    }

    public Background(String color) {
        this(parseColor(color));
    }

    public Background(String color, String insets) {
        this(color);
        this.insets = new Insets(Insets.expand(parseFloats(insets)));
    }

    /** A colour string, or an object with "color" and "insets". */
    public Background(JMNode node) {
        if (JMHelper.isObject(node)) {
            JMObject<JMNode> o = JMHelper.asObject(node);
            color = parseColor(o.getString("color", "#0000"));
            if (o.contains("insets")) insets = new Insets(o.get("insets"));
        } else {
            color = parseColor(JMHelper.asValue(node).asText());
        }
    }

    private static float[] parseFloats(String s) {
        String[] p = s.trim().split("[\\s,]+");
        float[] v = new float[p.length];
        for (int i = 0; i < p.length; i++) v[i] = Float.parseFloat(p[i]);
        return v;
    }

    /** "#rgb", "#argb", "#rrggbb", "#aarrggbb"; other lengths are read as a plain opaque hex number. */
    public static int parseColor(String s) {
        String h = s.trim().startsWith("#") ? s.trim().substring(1) : s.trim();
        if (h.length() == 3 || h.length() == 4) {
            StringBuilder b = new StringBuilder();
            for (char c : h.toCharArray()) b.append(c).append(c);
            h = b.toString();
        }
        long v = Long.parseLong(h, 16);
        return (int) (h.length() == 8 ? v : 0xff000000L | v);
    }

    public int getColor() { return color; }

    public Insets getInsets() { return insets; }

    public float getOffsetX() { return offsetX; }

    public float getOffsetY() { return offsetY; }

    /** Moves what is painted inside the widget. */
    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void paint(G2D g, float x, float y, float width, float height) {
        g.getState().setFillColor(color);
        g.fillRect(x + offsetX + insets.left(), y + offsetY + insets.top(),
                width - insets.left() - insets.right(), height - insets.top() - insets.bottom());
    }

    // ---- used by the slot framework: the fill layers and the shape painted

    private java.util.List<com.bralevo.ngm.uicore.graphic.fill.FillPattern> patterns;
    private Object shape;

    /** The background's fill layers (its color). */
    public java.util.List<com.bralevo.ngm.uicore.graphic.fill.FillPattern> patterns() {
        if (patterns == null) {
            patterns = new java.util.ArrayList<>();
            patterns.add(new com.bralevo.ngm.uicore.graphic.fill.ColorFill(color));
        }
        return patterns;
    }

    /** The shape the background fills (a rectangle by default). */
    public void setShapes(com.bralevo.ngm.uicore.graphic.shapes.Rectangle shape) { this.shape = shape; }

    public Object getShape() { return shape; }
}

// Stand-in for the ngm.uicore game engine (not in the repository): helpers that read config nodes into
// values (points, collections, enums) and back.
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicArray;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.jmnode.nodes.basic.JMBasicValue;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class JMM {
    private JMM() {
    }

    public static JMObject<JMNode> object() {
        return new JMBasicObject<>();
    }

    public static JMObject<JMNode> toObject(JMNode node) {
        return JMHelper.asObject(node);
    }

    public static <T extends JMNode> JMArray<T> toArray(JMNode node) {
        return JMHelper.asArray(node);
    }

    /** The object node, read-only or not (the stand-in's nodes are all writable). */
    public static JMObject<JMNode> toObject(JMNode node, boolean readOnly) {
        return toObject(node);
    }

    /** The items of an array node, or the node itself as one item; none for null. */
    private static List<JMNode> items(JMNode node) {
        List<JMNode> items = new ArrayList<>();
        if (JMHelper.isArray(node)) {
            for (JMNode n : JMHelper.<JMArray<JMNode>>asArray(node)) items.add(n);
        } else if (!JMHelper.isNull(node)) {
            items.add(node);
        }
        return items;
    }

    public static <C extends Collection<String>> C stringCollection(JMNode node, C result) {
        for (JMNode n : items(node)) result.add(JMHelper.asValue(n).asText());
        return result;
    }

    public static <C extends Collection<Integer>> C intCollection(JMNode node, C result) {
        for (JMNode n : items(node)) result.add(JMHelper.asValue(n).asInt());
        return result;
    }

    public static <C extends Collection<Long>> C longCollection(JMNode node, C result) {
        for (JMNode n : items(node)) result.add(JMHelper.asValue(n).asLong(null));
        return result;
    }

    public static int[] intArray(JMNode node) {
        List<JMNode> items = items(node);
        int[] result = new int[items.size()];
        for (int i = 0; i < result.length; i++) result[i] = JMHelper.asValue(items.get(i)).asInt();
        return result;
    }

    public static float[] floatArray(JMNode node) {
        List<JMNode> items = items(node);
        float[] result = new float[items.size()];
        for (int i = 0; i < result.length; i++) result[i] = JMHelper.asValue(items.get(i)).asFloat(0f);
        return result;
    }

    /** A point from [x, y], {"x", "y"} or "x y"; null for null. */
    public static Point2D point2D(JMNode node) {
        if (JMHelper.isNull(node)) return null;
        if (JMHelper.isObject(node)) {
            JMObject<JMNode> o = JMHelper.asObject(node);
            return new Point2D(o.getFloat("x", 0f), o.getFloat("y", 0f));
        }
        float[] v;
        if (JMHelper.isArray(node)) {
            v = floatArray(node);
        } else {
            String[] p = JMHelper.asValue(node).asText().trim().split("[\\s,]+");
            v = new float[p.length];
            for (int i = 0; i < p.length; i++) v[i] = Float.parseFloat(p[i]);
        }
        return new Point2D(v[0], v.length > 1 ? v[1] : v[0]);
    }

    /** The point of the node, or the default one when there is none. */
    public static IPoint2D point2D(JMNode node, IPoint2D def) {
        Point2D p = point2D(node);
        return p != null ? p : def;
    }

    public static <E extends Enum<E>> E enumVal(JMNode node, Class<E> type, E def) {
        if (!JMHelper.isValue(node)) return def;
        String s = JMHelper.asValue(node).asText();
        for (E e : type.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(s.replace('-', '_'))) return e;
        }
        return def;
    }

    /** A node of a value: a point becomes [x, y]. */
    public static JMNode jmNode(Object value) {
        if (value instanceof IPoint2D) {
            JMBasicArray<JMNode> a = new JMBasicArray<>();
            a.add(new JMBasicValue(((IPoint2D) value).x()));
            a.add(new JMBasicValue(((IPoint2D) value).y()));
            return a;
        }
        return new JMBasicValue(value);
    }
}

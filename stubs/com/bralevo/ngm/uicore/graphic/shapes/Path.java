// Stand-in for the ngm.uicore game engine (not in the repository): a path of straight segments.
package com.bralevo.ngm.uicore.graphic.shapes;

import com.bralevo.ngm.uicore.common.Point2D;

import java.util.ArrayList;
import java.util.List;

public class Path {
    private final List<List<Point2D>> parts = new ArrayList<>();

    public Path moveTo(float x, float y) {
        parts.add(new ArrayList<Point2D>());
        return lineTo(x, y);
    }

    public Path lineTo(float x, float y) {
        if (parts.isEmpty()) parts.add(new ArrayList<Point2D>());
        parts.get(parts.size() - 1).add(new Point2D(x, y));
        return this;
    }

    public List<List<Point2D>> getParts() {
        return parts;
    }
}

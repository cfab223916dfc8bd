// Stand-in for the ngm.uicore game engine (not in the repository): an observable 2D point.
package com.bralevo.ngm.uicore.common.properties;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.utils.binding.properties.ObjectProperty;

public class Point2DProperty extends ObjectProperty<IPoint2D> {

    public Point2DProperty() {
        this(0, 0);
    }

    public Point2DProperty(float x, float y) {
        super(new Point2D(x, y));
    }

    public void set(float x, float y) {
        setValue(new Point2D(x, y));
    }

    public float x() { return getValue().x(); }

    public float y() { return getValue().y(); }
}

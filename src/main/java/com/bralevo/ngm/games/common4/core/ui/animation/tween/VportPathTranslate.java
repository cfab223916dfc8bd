/*
 * Reads a list of points, given as fractions of the viewport, at setup. On each step it maps the
 * value onto the segments between consecutive points and interpolates within one segment. It then
 * scales the result by the stage size to get a translation. Each segment gets the same share of
 * the value, whatever its length.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Stage;

import java.util.ArrayList;
import java.util.List;

/**
 * Translates its widget along a path of points given in parts of the viewport ("path": [[0, 0], [0.5, 0.1],
 * [1, 0]]), at an even pace over the segments.
 */
public class VportPathTranslate extends TweenAnimation.One {

    protected List<IPoint2D> path = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.isArray("path")) {
            path.clear();
            for (JMNode point : JMHelper.<JMArray<JMNode>>asArray(config.get("path"))) {
                path.add(JMM.point2D(point));
            }
        }
    }

    @Override
    public VportPathTranslate copy() {
        return new VportPathTranslate().setProto(this);
    }

    protected VportPathTranslate setProto(VportPathTranslate proto) {
        super.setProto(proto);
        path = proto.path;
        return this;
    }

    @Override
    protected void onApply(float value) {
        // An empty path leaves the translation untouched.
        if (path.isEmpty()) {
            return;
        }
        // Clamping keeps values outside 0..1 on the path's ends. With 3 points, a value of 0.75
        // gives pos 1.5, which is segment 1 at its halfway point.
        float pos = Math.max(0, Math.min(1, value)) * (path.size() - 1);
        // At value 1, pos equals size-1, so i is the last index, b is the same point and f is 0,
        // landing exactly on the end.
        int i = Math.min((int) pos, path.size() - 1);
        // With a single point, a and b are the same, so the widget stays on that point.
        IPoint2D a = path.get(i), b = path.get(Math.min(i + 1, path.size() - 1));
        float f = pos - i;
        // The stage size is read on every step. For example, halfway between [0.5, 0.1] and [1, 0]
        // is [0.75, 0.05], which is then multiplied by the stage's width and height.
        getWidget().transform().setTranslation((a.x() + (b.x() - a.x()) * f) * Stage.width(),
                (a.y() + (b.y() - a.y()) * f) * Stage.height());
    }
}
